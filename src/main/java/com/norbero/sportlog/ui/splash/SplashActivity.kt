/*
 * Controls app entry in order: privacy agreement first, then onboarding if it is not completed,
 * then a three-second countdown with a skip label, and finally MainActivity. The countdown starts
 * only once the earlier steps are done, either directly or from the onboarding result callback.
 * hasAgreed and hasNavigated make sure MainActivity opens at most once and never before agreement.
 * Declining privacy finishes the task's activities instead.
 */
package com.norbero.sportlog.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.norbero.sportlog.R
import com.norbero.sportlog.config.AppConfig
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.onboarding.OnboardingActivity
import com.norbero.sportlog.ui.privacy.PrivacyGuideDialog
import com.norbero.sportlog.util.OnboardingPrefs
import com.norbero.sportlog.util.PrivacyPrefs
import com.norbero.sportlog.util.SystemBars

class SplashActivity : AppCompatActivity() {

    private lateinit var tvSkip: TextView
    private var hasNavigated = false
    private var hasAgreed = false

    /**
     * Registered as a property initializer so the launcher exists before the activity starts; the
     * countdown begins whatever result onboarding returns.
     */
    private val onboardingLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // 引导页返回后开始开屏倒计时
        countDownTimer.start()
    }

    private val countDownTimer = object : CountDownTimer(AppConfig.SPLASH_COUNTDOWN_SECONDS * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Rounds up to whole seconds: 2,950 ms left gives 2 + 1 = 3, and 950 ms gives 0 + 1 =
            // 1.
            val seconds = (millisUntilFinished / 1000 + 1).toInt()
            tvSkip.text = getString(R.string.splash_skip_with_seconds, seconds)
            tvSkip.visibility = View.VISIBLE
        }

        override fun onFinish() {
            tvSkip.text = getString(R.string.splash_skip)
            tvSkip.visibility = View.VISIBLE
            tryNavigateToMain()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_splash)

        tvSkip = findViewById(R.id.tv_skip)
        SystemBars.applySystemBarInsets(tvSkip, handleTop = true, handleBottom = true)
        // The timer is cancelled before navigating so onFinish cannot make a second attempt;
        // hasNavigated guards this as well.
        tvSkip.setOnClickListener {
            countDownTimer.cancel()
            tryNavigateToMain()
        }
        // 初始隐藏，等待隐私弹窗或引导页完成后再显示
        tvSkip.visibility = View.GONE

        if (PrivacyPrefs.isAgreed) {
            hasAgreed = true
            openOnboardingOrCountdown()
        } else {
            showPrivacyDialog()
        }
    }

    private fun openOnboardingOrCountdown() {
        if (OnboardingPrefs.isCompleted) {
            countDownTimer.start()
        } else {
            onboardingLauncher.launch(Intent(this, OnboardingActivity::class.java))
        }
    }

    private fun showPrivacyDialog() {
        PrivacyGuideDialog.show(this, onAgree = {
            PrivacyPrefs.markAgreed()
            hasAgreed = true
            openOnboardingOrCountdown()
        }, onDecline = {
            finishAffinity()
        })
    }

    private fun tryNavigateToMain() {
        // A skip click and onFinish can both reach this point; only the first call navigates.
        if (hasNavigated) return
        if (!hasAgreed) return
        hasNavigated = true
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        // Cancelling keeps a pending onFinish from starting MainActivity after this activity is
        // destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }
}
