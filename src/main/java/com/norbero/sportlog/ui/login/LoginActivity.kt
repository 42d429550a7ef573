/*
 * Local sign-in stand-in: no server is called. It checks an 11-digit phone, a 6-digit code and the
 * privacy box, then stores the login through UserPrefs. "Send code" only starts the wait message.
 */
package com.norbero.sportlog.ui.login

import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.R
import com.norbero.sportlog.util.UserPrefs

class LoginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_code)
        val privacy = findViewById<CheckBox>(R.id.cb_privacy)
        findViewById<Button>(R.id.btn_send_code).setOnClickListener {
            val ok = phone.text.matches(Regex("1\\d{10}"))
            Toast.makeText(this, if (ok) R.string.login_code_sent else R.string.login_phone_hint, Toast.LENGTH_SHORT).show()
        }
        findViewById<Button>(R.id.btn_login).setOnClickListener {
            val msg = when {
                !phone.text.matches(Regex("1\\d{10}")) -> R.string.login_phone_hint
                !code.text.matches(Regex("\\d{6}")) -> R.string.login_code_hint
                !privacy.isChecked -> R.string.login_privacy_required
                else -> null
            }
            if (msg != null) {
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            UserPrefs.userPhone = phone.text.toString()
            finish()
        }
    }
}
