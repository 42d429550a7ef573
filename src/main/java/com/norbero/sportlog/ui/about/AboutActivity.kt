/*
 * About screen: app name, version from BuildConfig and the feature list as bullet rows.
 */
package com.norbero.sportlog.ui.about

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.BuildConfig
import com.norbero.sportlog.R

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.tv_app_name).setText(R.string.app_name)
        findViewById<TextView>(R.id.tv_version).text = "v" + BuildConfig.VERSION_NAME
        val features = findViewById<LinearLayout>(R.id.ll_features)
        resources.getStringArray(R.array.about_features_items).forEach { item ->
            val row = layoutInflater.inflate(R.layout.view_about_bullet, features, false)
            row.findViewById<TextView>(R.id.tv_bullet_text).text = item
            features.addView(row)
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AboutActivity::class.java))
    }
}
