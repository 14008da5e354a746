/*
 * Inflates a notice layout into the given parent when constructed and binds its text view and quit
 * button. show then fills both from the "game_free_time" configuration and makes the notice
 * visible. Links in the text call back into onLinkClick, which opens each non-empty URL in a web
 * view.
 */
package com.netease.ncg.hex

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.netease.android.cloudgame.enhance.utils.WebViewActivity
import com.netease.android.cloudgame.gaming.view.notify.FreeTimeLimitHandlerShow1
import com.netease.android.cloudgame.gaming.R

class FreeTimeLimitHandler(val parent: ViewGroup) : LinkSpan.OnLinkClickListener {
    val context: Context
    lateinit var binding: GamingFreeTimeLimitBinding

    /**
     * Has no members; show only hands it on to the quit button's click handler.
     */
    class EmptyMarker

    init {
        context = parent.context
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.gaming_free_time_limit, parent, false)
        parent.addView(view)
        binding = run {
            var id = R.id.html_text
            val textView = view.findViewById<TextView>(id)
            if (textView != null) {
                id = R.id.quit_btn
                val button = view.findViewById<Button>(id)
                if (button != null) {
                    // The cast requires the layout's root to be a FrameLayout.
                    return@run GamingFreeTimeLimitBinding(view as FrameLayout, textView, button)
                }
            }
            // id holds the lookup that failed, so the message names the missing view.
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
        }
    }

    /**
     * Shows the notice that the free time is used up: the configured text, whose links open in the
     * web page, and a button that closes the notice.
     */
    fun show(event: EmptyMarker) {
        val text = binding.htmlText
        // The empty default leaves the text blank when the config entry is absent.
        text.text = HtmlCompat.fromHtml(CustomizeSettings2.getConfig("game_free_time", "exhausted_in_game_background", ""), 0)
        LinkSpan.applyLinks(text, true, text.currentTextColor, this)
        // When the config has no entry, the default is the button's current label from the layout.
        binding.quitBtn.text = CustomizeSettings2.getConfig("game_free_time", "exhausted_in_game_button1", binding.quitBtn.text.toString())
        binding.quitBtn.setOnClickListener { FreeTimeLimitHandlerShow1(this, event)(it) }
        binding.root.visibility = View.VISIBLE
    }

    /**
     * A null or empty URL is logged and otherwise ignored.
     */
    override fun onLinkClick(view: View, url: String?) {
        XLogHelper.infoTagged(TAG, "click url $url")
        if (!TextUtils.isEmpty(url)) {
            WebViewActivity.start(context, "", url!!)
        }
    }

    companion object {
        private const val TAG = "FreeTimeLimitHandler"
    }
}
