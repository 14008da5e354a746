package com.netease.ncg.hex

import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import androidx.core.content.ContextCompat

/**
 * Images of an HTML text drawn from the app's drawables: src names a drawable ("coin" or
 * "res://coin"), scaled to the text's line height. Other sources show nothing.
 */
class HtmlImageGetter(private val textView: TextView) : Html.ImageGetter {
    override fun getDrawable(source: String?): Drawable? {
        val name = source?.removePrefix("res://") ?: return null
        val context = textView.context
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        if (id == 0) return null
        val drawable = ContextCompat.getDrawable(context, id) ?: return null
        val size = textView.lineHeight
        drawable.setBounds(0, 0, size, size)
        return drawable
    }
}
