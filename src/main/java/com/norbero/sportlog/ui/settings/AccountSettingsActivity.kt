/*
 * Account settings reached from the gear on the today and week tabs: hosts the mine tab's
 * MineFragment on its own screen.
 */
package com.norbero.sportlog.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.R
import com.norbero.sportlog.ui.shell.MineFragment

class AccountSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.account_settings_title)
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, MineFragment()).commit()
        }
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, AccountSettingsActivity::class.java))
    }
}
