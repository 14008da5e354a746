package com.netease.ncg.hex

import android.text.Editable
import android.text.Html
import android.text.Spanned
import android.text.style.StrikethroughSpan
import org.xml.sax.XMLReader

/** The tags Html leaves out: <del> draws its text struck through (a former price). */
class HtmlTagHandler : Html.TagHandler {
    private var start = -1

    override fun handleTag(opening: Boolean, tag: String?, output: Editable, xmlReader: XMLReader?) {
        if (!tag.equals("del", ignoreCase = true)) return
        if (opening) {
            start = output.length
        } else if (start in 0..output.length) {
            output.setSpan(StrikethroughSpan(), start, output.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = -1
        }
    }
}
