/*
 * Robolectric tests of the splash screen's consent dialog and where it routes the user.
 * clickDialog drives whichever dialog the splash showed last. Agreeing records consent and opens
 * onboarding; once onboarding is marked done, a fresh splash's skip view leads to MainActivity.
 * Declining after opening the policy link leaves consent unset and finishes the splash. Consent
 * and onboarding flags live in the PrivacyPrefs and OnboardingPrefs singletons, so each later step
 * depends on what earlier steps stored.
 */
package com.norbero.sportlog

import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.norbero.sportlog.ui.main.MainActivity
import com.norbero.sportlog.ui.onboarding.OnboardingActivity
import com.norbero.sportlog.ui.splash.SplashActivity
import com.norbero.sportlog.ui.webview.WebViewActivity
import com.norbero.sportlog.util.OnboardingPrefs
import com.norbero.sportlog.util.PrivacyPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Starts App and the launcher activity as a user opens the app; also the README's start command. */
@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    /**
     * The agree box is ticked before either button is pressed, so declining also happens with it
     * checked. getLatestDialog only finds the dialog after setup() has shown it.
     */
    private fun clickDialog(buttonId: Int) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        dialog.findViewById<Button>(buttonId).performClick()
        // Idling runs work the click posted to the main thread before the caller reads prefs or
        // started activities.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun agreeingOpensOnboardingThenMain() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        clickDialog(R.id.btn_agree)
        assertTrue(PrivacyPrefs.isAgreed)
        val next = shadowOf(splash).nextStartedActivity
        println("Screen reached: ${next.component?.className}")
        assertEquals(OnboardingActivity::class.java.name, next.component?.className)

        // Consent is still stored from the first half, so with onboarding marked done the second
        // splash's skip view is expected to lead to MainActivity.
        OnboardingPrefs.markCompleted()
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        again.findViewById<View>(R.id.tv_skip).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(again).nextStartedActivity.component?.className)
    }

    @Test
    fun decliningLeavesWithoutConsent() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Opening the policy starts an activity, not a dialog, so the consent dialog stays latest
        // for clickDialog below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_privacy_policy).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        clickDialog(R.id.btn_disagree)
        assertFalse(PrivacyPrefs.isAgreed)
        assertTrue(splash.isFinishing)
    }
}
