/*
 * Turns web addresses in a TextView into clickable spans that draw with a chosen color and
 * underline setting and pass clicks to a listener. applyLinks runs two Linkify passes and swaps
 * each resulting URLSpan for a LinkSpan when the optional check accepts its address. It then
 * installs HighlightMovementMethod, which shades a link while it is pressed and drops the click
 * after a cancelled gesture.
 */
package com.netease.ncg.hex

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

import androidx.core.text.util.LinkifyCompat

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.R

class LinkSpan private constructor(private val url: String, private val underlineEnabled: Boolean, private val linkColor: Int,
               private val listener: OnLinkClickListener?) : ClickableSpan() {

  companion object {
    fun applyLinks(textView: TextView, underlineEnabled: Boolean, linkColor: Int,
                           listener: OnLinkClickListener?, additionalVerification: (link: String) -> Boolean = { true }) {
      val pattern1 = LinkifyPatterns.linkPattern
      val pattern2 = LinkifyPatterns.extraLinkPattern

      // Both passes add URLSpans to the view's own text, and the loop below rewrites them.
      LinkifyCompat.addLinks(textView, pattern1, null, Linkify.sUrlMatchFilter, null)
      LinkifyCompat.addLinks(textView, pattern2, null, Linkify.sUrlMatchFilter, null)


      val spanned = SpannableString.valueOf(textView.text)
      val spans = spanned.getSpans(0, spanned.length, URLSpan::class.java)
      XLogHelper.infoTagged("URLClickSpan", "span size: ${spans.size}")
      spans.forEach { span ->
        val url = span.url
        if (additionalVerification(url)) {
          spanned.setSpan(LinkSpan(url, underlineEnabled, linkColor, listener), spanned.getSpanStart(span),
              spanned.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // Every URLSpan is removed, accepted or not, so an address the check rejects stays plain
        // text rather than a default link.
        spanned.removeSpan(span)
      }

      // Hides the default press highlight, because HighlightMovementMethod draws its own
      // background span instead.
      textView.highlightColor = Color.TRANSPARENT
      // Keeps an installed instance on repeated calls, so its highlight span and cancelled flag
      // are not replaced mid-gesture.
      if (textView.movementMethod !is HighlightMovementMethod) {
        textView.movementMethod = HighlightMovementMethod(CGApp.getApplication().resources.getColor(R.color.percent_20_black))
      }

      // Setting the text again is what makes the rewritten spans take effect in the view.
      textView.text = spanned
    }
  }

  override fun onClick(view: View) {
    listener?.onLinkClick(view, url)
  }

  /**
   * Overrides the theme link color and underline with the values fixed when applyLinks created the
   * span.
   */
  override fun updateDrawState(textPaint: TextPaint) {
    textPaint.color = linkColor
    textPaint.isUnderlineText = underlineEnabled
  }

  fun interface OnLinkClickListener {
    fun onLinkClick(view: View, url: String?)
  }

  class HighlightMovementMethod(highlightColor: Int) : LinkMovementMethod() {
    /**
     * Uses one span instance, so setting it again moves the highlight, and a single removeSpan
     * clears it.
     */
    var highlightSpan = BackgroundColorSpan(highlightColor)
    var cancelled = false

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
      when (event.action) {
        MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL -> {
          // Maps the touch into layout coordinates: subtract the padding, then add the scroll. For
          // example, x=50 with paddingLeft 10 and scrollX 0 gives x=40.
          var x = event.x.toInt()
          var y = event.y.toInt()

          x -= widget.totalPaddingLeft
          y -= widget.totalPaddingTop

          x += widget.scrollX
          y += widget.scrollY

          val layout = widget.layout
          val line = layout.getLineForVertical(y)
          val off = layout.getOffsetForHorizontal(line, x.toFloat())

          // Only the first LinkSpan at the touched offset is highlighted.
          val spans = buffer.getSpans(off, off, LinkSpan::class.java)
          if (spans.isNotEmpty()) {
            val span = spans[0]
            if (event.action == MotionEvent.ACTION_DOWN) {
              buffer.setSpan(highlightSpan, buffer.getSpanStart(span), buffer.getSpanEnd(span), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
              buffer.removeSpan(highlightSpan)
            }
          } else {
            buffer.removeSpan(highlightSpan)
          }

          // an ACTION_UP that follows a cancelled gesture is consumed without a click
          when (event.action) {
            MotionEvent.ACTION_DOWN -> cancelled = false
            MotionEvent.ACTION_CANCEL -> cancelled = true
            MotionEvent.ACTION_UP -> if (cancelled) {
              return true
            }
          }
        }
      }
      // The base LinkMovementMethod dispatches onClick on ACTION_UP when that touch lands on a
      // span.
      return super.onTouchEvent(widget, buffer, event)
    }
  }
}
