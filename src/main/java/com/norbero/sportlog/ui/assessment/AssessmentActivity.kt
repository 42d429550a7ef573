/*
 * Climbing fitness check: from the weight entered and the stored records it works out the average
 * seconds per floor and the vertical power per kilogram, and shows a level, its description and
 * advice. An empty or unreadable weight shows a message instead.
 */
package com.norbero.sportlog.ui.assessment

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.R
import com.norbero.sportlog.data.train.TrainingRepository

class AssessmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_assessment)
        val weight = findViewById<EditText>(R.id.et_weight)
        weight.setText(TrainingRepository.profile.weightKg.toString())
        findViewById<TextView>(R.id.btn_calculate).setOnClickListener {
            val kg = weight.text.toString().trim().toDoubleOrNull()
            if (kg == null || kg <= 0) {
                Toast.makeText(this, R.string.assessment_invalid, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val (level, desc, advice) = assess(kg)
            findViewById<TextView>(R.id.tv_level).text = level
            findViewById<TextView>(R.id.tv_level_desc).text = desc
            findViewById<TextView>(R.id.tv_advice).text = advice
        }
    }

    /** Watts per kg = kg·g·height / seconds-per-floor / kg; no records → starter level. */
    private fun assess(kg: Double): Triple<String, String, String> {
        val records = TrainingRepository.records.filter { it.floors > 0 && it.durationSeconds > 0 }
        if (records.isEmpty()) return Triple("入门", "还没有爬楼记录", "先完成一次爬楼训练再来评估")
        val secPerFloor = records.sumOf { it.durationSeconds }.toDouble() / records.sumOf { it.floors }
        val wPerKg = 9.81 * TrainingRepository.profile.floorHeightM / secPerFloor
        val power = "平均每层 %.1f 秒 · 约 %.0f 瓦".format(secPerFloor, wPerKg * kg)
        return when {
            wPerKg >= 2.0 -> Triple("进阶", power, "可尝试目标训练，逐步增加层数")
            wPerKg >= 1.0 -> Triple("稳健", power, "保持每周训练，适当加快节奏")
            else -> Triple("起步", power, "从少量楼层开始，匀速爬升")
        }
    }
}
