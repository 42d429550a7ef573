/*
 * One climbing session: a seconds timer that can be paused, a "next set" button counting the
 * floors climbed toward the planned rounds, and finish, which stops the timer and shows the result
 * with the feel choices, a note field and two check-in buttons. Both save through CheckInViewModel
 * into ClimbBridge; the checked one marks the record as a completed check-in.
 */
package com.norbero.sportlog.ui.session

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.norbero.sportlog.R
import com.norbero.sportlog.ui.shell.applyWarmChip

/** 打卡屏所需的运动数据。 */
data class CheckInPayload(
    val floors: Int,
    val durationSeconds: Long,
    val steps: Int?,
    val mode: String,
    val site: String,
)

class TrainingSessionActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    private var seconds = 0L
    private var running = false
    private var sets = 0
    private lateinit var tvTimer: TextView
    private lateinit var btnTimer: Button

    private val tick = object : Runnable {
        override fun run() {
            seconds++
            paintTimer()
            handler.postDelayed(this, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_training_session)
        val planned = intent.getIntExtra(EXTRA_ROUNDS, 1)
        val mode = intent.getStringExtra(EXTRA_MODE).orEmpty()
        val site = intent.getStringExtra(EXTRA_SITE).orEmpty()
        val vm = ViewModelProvider(this)[CheckInViewModel::class.java]
        tvTimer = findViewById(R.id.tv_timer)
        btnTimer = findViewById(R.id.btn_timer)
        val tvSets = findViewById<TextView>(R.id.tv_sets)
        findViewById<TextView>(R.id.tv_mode_name).text = "$mode · $site"
        tvSets.text = "$sets / $planned"
        btnTimer.setOnClickListener { if (running) pause() else resume() }
        findViewById<View>(R.id.btn_next_set).setOnClickListener {
            sets++
            tvSets.text = "$sets / $planned"
        }
        findViewById<View>(R.id.btn_finish).setOnClickListener {
            pause()
            findViewById<TextView>(R.id.tv_result_floors).text = "${sets}层"
            findViewById<TextView>(R.id.tv_result_duration).text = formatClock(seconds)
            findViewById<TextView>(R.id.tv_result_sets).text = "$sets / $planned"
            findViewById<View>(R.id.card_result).visibility = View.VISIBLE
        }
        val feels = listOf(R.id.btn_feel_light, R.id.btn_feel_medium, R.id.btn_feel_hard).map { findViewById<TextView>(it) }
        feels.forEachIndexed { i, v -> v.setOnClickListener { vm.selectFeel(i) } }
        vm.uiState.observe(this) { state ->
            feels.forEachIndexed { i, v ->
                v.isSelected = i == state.feelIndex
                applyWarmChip(v, v.isSelected)
            }
        }
        val save = { checked: Boolean ->
            vm.setNote(findViewById<EditText>(R.id.et_note).text.toString())
            vm.save(CheckInPayload(sets, seconds, null, mode, site), checked)
            Toast.makeText(this, R.string.outing_saved_toast, Toast.LENGTH_SHORT).show()
            finish()
        }
        findViewById<View>(R.id.btn_save_checked).setOnClickListener { save(true) }
        findViewById<View>(R.id.btn_save_only).setOnClickListener { save(false) }
        paintTimer()
        resume()
    }

    private fun resume() {
        running = true
        btnTimer.setText(R.string.session_pause)
        handler.postDelayed(tick, 1000)
    }

    private fun pause() {
        running = false
        btnTimer.setText(R.string.session_resume)
        handler.removeCallbacks(tick)
    }

    private fun paintTimer() {
        tvTimer.text = formatClock(seconds)
    }

    override fun onDestroy() {
        handler.removeCallbacks(tick)
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_TARGET = "extra_target_floors"
        private const val EXTRA_INTERVAL = "extra_interval_minutes"
        private const val EXTRA_ROUNDS = "extra_planned_rounds"
        private const val EXTRA_MODE = "extra_mode"
        private const val EXTRA_SITE = "extra_site"
        private const val EXTRA_FEEL = "extra_feel"

        fun formatClock(seconds: Long): String = "%02d:%02d".format(seconds / 60, seconds % 60)

        fun newIntent(
            context: Context,
            targetFloors: Int,
            intervalMinutes: Int,
            plannedRounds: Int,
            modeLabel: String,
            siteTitle: String,
            feelLabel: String,
        ): Intent = Intent(context, TrainingSessionActivity::class.java)
            .putExtra(EXTRA_TARGET, targetFloors)
            .putExtra(EXTRA_INTERVAL, intervalMinutes)
            .putExtra(EXTRA_ROUNDS, plannedRounds)
            .putExtra(EXTRA_MODE, modeLabel)
            .putExtra(EXTRA_SITE, siteTitle)
            .putExtra(EXTRA_FEEL, feelLabel)
    }
}
