/*
 * Shows a page in an in-app WebView under a toolbar with the given title. The agreement pages are
 * bundled: a link is served from assets/<last path segment>.html, so no server is called.
 */
package com.norbero.sportlog.ui.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.norbero.sportlog.R

class WebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Falls back to the default title string when no title extra is given.
        toolbar.title = intent.getStringExtra(EXTRA_TITLE) ?: getString(R.string.webview_default_title)
        toolbar.setNavigationOnClickListener { finish() }
        val progress = findViewById<ProgressBar>(R.id.progress_bar)
        val web = findViewById<WebView>(R.id.web_view)
        web.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                progress.progress = newProgress
                // The bar stays visible while loading and is hidden once progress reaches 100.
                progress.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
            }
        }
        // A missing URL extra becomes an empty string, which localPage turns into index.html.
        web.loadUrl(localPage(intent.getStringExtra(EXTRA_URL).orEmpty()))
    }

    companion object {
        const val EXTRA_URL = "extra_url"
        const val EXTRA_TITLE = "extra_title"

        fun localPage(url: String): String =
            "file:///android_asset/" + (Uri.parse(url).lastPathSegment ?: "index") + ".html"

        /**
         * The URL passed here is never fetched; it only chooses which bundled page localPage
         * serves.
         */
        fun start(context: Context, url: String, title: String) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }
    }
}
