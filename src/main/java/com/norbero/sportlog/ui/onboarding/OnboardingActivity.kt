/*
 * Shows a four-page horizontal intro pager and, however the user leaves it, records completion and
 * returns RESULT_OK. The pages list drives both the adapter and the dot indicator, so its size
 * sets how many screens and dots appear. Each page change repaints the dots. Skip, Next on the
 * last page and Back all end in finishOk, which stores completion and finishes without choosing
 * the next screen.
 */
package com.norbero.sportlog.ui.onboarding

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.norbero.sportlog.R
import com.norbero.sportlog.util.OnboardingPrefs
import com.norbero.sportlog.util.SystemBars

/**
 * 首次启动引导页：4 屏横滑。
 * 完成（跳过 / 最后一屏下一步 / 返回键）时写入 [OnboardingPrefs] 完成态，
 * `setResult(RESULT_OK)` 后 finish，不管后续路由。
 */
class OnboardingActivity : AppCompatActivity() {

    /**
     * Each field is a resource id: a drawable for image and strings for title and body, bound in
     * onBindViewHolder.
     */
    private data class Page(val image: Int, val title: Int, val body: Int)

    private val pages = listOf(
        Page(R.drawable.img_onboard_1, R.string.onboard_title_1, R.string.onboard_body_1),
        Page(R.drawable.img_onboard_2, R.string.onboard_title_2, R.string.onboard_body_2),
        Page(R.drawable.img_onboard_3, R.string.onboard_title_3, R.string.onboard_body_3),
        Page(R.drawable.img_spot_mine, R.string.onboard_title_4, R.string.onboard_body_4),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 引导页使用默认参数的 edge-to-edge
        SystemBars.enableEdgeToEdge(this)
        setContentView(R.layout.activity_onboarding)
        /**
         * The root view only exists once setContentView has run, so insets can be applied only
         * after it.
         */
        SystemBars.applySystemBarInsets(findViewById(R.id.root), top = true, bottom = true, horizontal = true)

        val pager = findViewById<ViewPager2>(R.id.pager)
        val btnNext = findViewById<TextView>(R.id.btn_next)
        val dots = findViewById<LinearLayout>(R.id.dots)

        pager.adapter = Adapter(pages)
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                paintDots(dots, position)
            }
        })
        /**
         * Paints the first page's indicator directly rather than relying on a selection callback
         * for the initial state.
         */
        paintDots(dots, 0)

        findViewById<View>(R.id.btn_skip).setOnClickListener { finishOk() }
        btnNext.setOnClickListener {
            // With four pages lastIndex is 3, so Next advances on items 0 to 2 and finishes on
            // item 3.
            if (pager.currentItem < pages.lastIndex) {
                pager.currentItem = pager.currentItem + 1
            } else {
                finishOk()
            }
        }

        // 引导页用返回键直接收口（与"跳过"同语义）
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = finishOk()
        })
    }

    /**
     * Every exit path runs through here, so completion is stored whichever control ended the flow.
     */
    private fun finishOk() {
        OnboardingPrefs.markCompleted()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /** 圆点指示：选中 brand_orange_600，未选 text_tertiary。 */
    internal fun paintDots(dots: LinearLayout, selected: Int) {
        // Removing the old views first makes each call rebuild exactly one dot per page, instead
        // of adding more on every page change.
        dots.removeAllViews()
        val density = resources.displayMetrics.density
        for (i in pages.indices) {
            val dot = View(this)
            // Converts 8dp to pixels: at density 2.0 each dot is a 16 px square with an 8 px end
            // margin.
            val size = (8 * density).toInt()
            val lp = LinearLayout.LayoutParams(size, size).apply { marginEnd = size / 2 }
            dot.layoutParams = lp
            dot.setBackgroundColor(getColor(
                if (i == selected) R.color.brand_orange_600 else R.color.text_tertiary
            ))
            dots.addView(dot)
        }
    }

    private class Adapter(val pages: List<Page>) :
        RecyclerView.Adapter<Adapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_onboarding_page, parent, false)
            return Holder(v)
        }

        override fun getItemCount() = pages.size

        /**
         * Views are looked up on every bind because Holder keeps no references to them.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val p = pages[position]
            holder.itemView.findViewById<ImageView>(R.id.image).setImageResource(p.image)
            holder.itemView.findViewById<TextView>(R.id.title).setText(p.title)
            holder.itemView.findViewById<TextView>(R.id.body).setText(p.body)
        }
    }
}
