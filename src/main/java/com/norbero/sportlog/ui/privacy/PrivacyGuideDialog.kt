/*
 * Builds a dialog that the user can close only with its agree or disagree button. Two links open
 * the privacy policy and user agreement in WebViewActivity. A checkbox controls whether the agree
 * button is enabled. Each button dismisses the dialog and then calls its own callback.
 */
package com.norbero.sportlog.ui.privacy

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import com.norbero.sportlog.R
import com.norbero.sportlog.ui.webview.WebViewActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 隐私与服务引导弹窗：可打开隐私政策 / 用户协议；勾选同意后才启用同意按钮，不可取消。
 */
object PrivacyGuideDialog {

    /**
     * @param activity 当前 Activity
     * @param onAgree 用户勾选并点击同意按钮
     * @param onDecline 用户点击不同意
     */
    fun show(
        activity: Activity,
        onAgree: () -> Unit,
        onDecline: () -> Unit,
    ) {
        // Inflated with no parent because the dialog supplies the container once setView runs.
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_privacy_guide, null)

        val tvPrivacy = view.findViewById<TextView>(R.id.tv_privacy_policy)
        tvPrivacy.setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://api.app.example/agreement/YOUR_APP_ID/privacy",
                activity.getString(R.string.privacy_policy_title)
            )
        }
        val tvAgreement = view.findViewById<TextView>(R.id.tv_user_agreement)
        tvAgreement.setOnClickListener {
            WebViewActivity.start(
                activity,
                "https://api.app.example/agreement/YOUR_APP_ID/user",
                activity.getString(R.string.user_agreement_title)
            )
        }

        val cbAgree = view.findViewById<CheckBox>(R.id.cb_agree)
        val btnAgree = view.findViewById<Button>(R.id.btn_agree)

        // Only check changes are handled, so the agree button's starting enabled state comes from
        // the layout.
        cbAgree.setOnCheckedChangeListener { _, checked ->
            btnAgree.isEnabled = checked
        }

        // Being non-cancelable means back presses and outside touches leave the dialog open.
        val dialog = MaterialAlertDialogBuilder(activity)
            .setView(view)
            .setCancelable(false)  // 必须明确选择
            .create()

        // The dialog is dismissed before the callback runs, so the callback acts with the dialog
        // already closed.
        btnAgree.setOnClickListener {
            dialog.dismiss()
            onAgree()
        }
        view.findViewById<View>(R.id.btn_disagree).setOnClickListener {
            dialog.dismiss()
            onDecline()
        }

        dialog.show()
    }
}
