/*
 * Compile-time constants for the app's display name, package name, contact email, splash countdown
 * in seconds, and the web pages for the privacy policy, user agreement, about and business
 * cooperation.
 */
package com.norbero.sportlog.config

object AppConfig {
    const val APP_NAME = "跃步运动打卡"
    const val PACKAGE_NAME = "com.yuebu.sportcheck"
    const val CONTACT_EMAIL = ""
    const val SPLASH_COUNTDOWN_SECONDS = 3

    const val PRIVACY_POLICY_URL = "https://api.sportlog.example/agreement/Zo8Noks16cs/privacy"
    const val USER_AGREEMENT_URL = "https://api.sportlog.example/agreement/Zo8Noks16cs/user"
    const val ABOUT_US_URL = "https://api.sportlog.example/about"
    const val BUSINESS_COOPERATION_URL = "https://api.sportlog.example/business"
}
