/*
 * Two-week review: the last seven days against the seven before them, each box showing sessions,
 * floors and active days from the stored records.
 */
package com.norbero.sportlog.ui.review

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.R
import com.norbero.sportlog.data.train.DateUtils
import com.norbero.sportlog.data.train.TrainingCalculator
import com.norbero.sportlog.data.train.TrainingRepository

class ReviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review)
        val today = DateUtils.todayEpochDay()
        fill(findViewById(R.id.box_recent), getString(R.string.review_recent_title), today - 6, today)
        fill(findViewById(R.id.box_previous), getString(R.string.review_previous_title), today - 13, today - 7)
    }

    private fun fill(box: View, title: String, start: Long, end: Long) {
        val records = TrainingRepository.records
        val load = TrainingCalculator.windowLoad(records, start, end)
        val days = records.filter { it.dateEpochDay in start..end }.map { it.dateEpochDay }.distinct().size
        box.findViewById<TextView>(R.id.tv_window_title).text = title
        box.findViewById<TextView>(R.id.tv_window_sessions).text = "${load.sessions} 次"
        box.findViewById<TextView>(R.id.tv_window_floors).text = "${load.floors} 层"
        box.findViewById<TextView>(R.id.tv_window_days).text = "活跃 $days 天"
    }
}
