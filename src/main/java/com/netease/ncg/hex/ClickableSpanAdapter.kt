package com.netease.ncg.hex

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView

/** Makes a part of a TextView's text a coloured link. */
object ClickableSpanAdapter {
    interface OnLinkClickListener {
        fun onClick(view: View)
    }

    /** Turns the last occurrence of [link] in the view's text into a link; nothing if absent. */
    @JvmStatic
    fun setClickableText(textView: TextView, link: String?, underline: Boolean, color: Int, listener: OnLinkClickListener?) {
        val text = textView.text ?: return
        if (link.isNullOrEmpty()) return
        val start = text.toString().lastIndexOf(link)
        if (start < 0) return
        val s = SpannableString(text)
        s.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onClick(widget)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = underline
            }
        }, start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = s
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
