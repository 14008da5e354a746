/*
 * Adds text color for <span style="color:..."> to Html conversion. When a span opens, its
 * attributes are read from the parser by reflection, the color is taken from its style, and a
 * zero-width mark is placed. When the span closes, the last mark is replaced with a
 * ForegroundColorSpan that covers the text added since then. spanHasMark pairs each close with its
 * open, so a span without a color does not close an outer span's mark.
 */
package com.netease.ncg.hex

import android.graphics.Color
import android.text.Editable
import android.text.Html
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import org.xml.sax.XMLReader
import java.lang.reflect.Field

class HtmlColorTagHandler : Html.TagHandler {
    class ColorSpanMark(val color: Int)

    companion object {
        /**
         * Matches "color" at the start or after whitespace, so "background-color" is ignored; for
         * "font-size:12px; color: #ff0000;" it captures "#ff0000".
         */
        private val colorPattern = "(?:\\s+|\\A)color\\s*:\\s*(\\S*)\\b".toRegex()
    }

    /**
     * Reflective fields are looked up on the first span and reused afterwards.
     */
    private lateinit var elementField: Field
    private lateinit var attsField: Field
    private lateinit var dataField: Field
    private lateinit var lengthField: Field

    private val styleAttrs: MutableMap<String, String> = HashMap()

    // One entry per open span, true when that span left a mark.
    private val spanHasMark = ArrayList<Boolean>()

    private fun closeColorSpan(tag: String?, output: Editable) {
        when (tag) {
            "span" -> {
                // Pops this span's entry, and if that span left no mark it stops here; when the
                // list is empty it falls through.
                if (spanHasMark.isNotEmpty() && !spanHasMark.removeAt(spanHasMark.size - 1)) return
                // The last mark returned is treated as the one this tag closes.
                val colorMark = output.getSpans(0, output.length, ColorSpanMark::class.java)?.lastOrNull()
                if (colorMark != null) {
                    val colorSpan = ForegroundColorSpan(colorMark.color)
                    val start = output.getSpanStart(colorMark)

                    output.removeSpan(colorMark)
                    val len = output.length
                    // An empty span gets no color span.
                    if (start != len) {
                        output.setSpan(colorSpan, start, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
    }

    private fun openColorSpan(tag: String?, xmlReader: XMLReader, output: Editable) {
        when (tag) {
            "span" -> {
                // Cleared so that attributes from an earlier span cannot carry over.
                styleAttrs.clear()
                // Pushed first so that every open has an entry, even if reflection or color
                // parsing fails below.
                spanHasMark.add(false)
                try {
                    val attributes = if (!::elementField.isInitialized) {
                        val classElement = xmlReader.javaClass.getDeclaredField("theNewElement")
                        elementField = classElement
                        classElement.isAccessible = true
                        val element = classElement.get(xmlReader)

                        val classAtts = element.javaClass.getDeclaredField("theAtts")
                        attsField = classAtts
                        classAtts.isAccessible = true
                        val atts = classAtts.get(element)

                        val classData = atts.javaClass.getDeclaredField("data")
                        dataField = classData
                        classData.isAccessible = true

                        val classLength = atts.javaClass.getDeclaredField("length")
                        lengthField = classLength
                        classLength.isAccessible = true

                        atts
                    } else {
                        val atts = attsField[elementField[xmlReader]]
                        atts
                    }

                    val data = dataField[attributes] as Array<String>
                    val len = lengthField[attributes] as Int

                    for (i in 0 until len) {
                        // Attributes are stored flat, five strings each, with the local name at 1
                        // and the value at 4; the second attribute's name is data[6] and its value
                        // is data[9].
                        styleAttrs[data[i * 5 + 1]] = data[i * 5 + 4]
                    }
                } catch (e: Exception) {
                    XLogHelper.errorStack("HtmlTagHandler", e)
                }

                val style = styleAttrs["style"] ?: return

                val color = colorPattern.find(style)?.groups?.get(1)?.value
                // A blank or unparseable color yields null, so no mark is placed.
                val colorValue = if (color.isNullOrBlank()) null else try {
                    Color.parseColor(color)
                } catch (e: Exception) {
                    XLogHelper.errorStackFormat("HtmlTagHandler", e, "parseColor fail :$color")
                    null
                }

                if (colorValue != null) {
                    val start = output.length
                    // A zero-width mark at the end of the output stays at the start position while
                    // text is appended after it.
                    output.setSpan(ColorSpanMark(colorValue), start, start, Spannable.SPAN_MARK_MARK)
                    spanHasMark[spanHasMark.size - 1] = true
                }
            }
        }
    }

    /**
     * Any exception is logged here, so one bad tag does not stop the conversion.
     */
    override fun handleTag(opening: Boolean, tag: String?, output: Editable, xmlReader: XMLReader) {
        try {
            if (opening) {
                openColorSpan(tag, xmlReader, output)
            } else {
                closeColorSpan(tag, output)
            }
        } catch (e: Exception) {
            XLogHelper.errorStackFormat("HtmlTagHandler", e, "handleTag fail. opening:$opening, tag:$tag, output:$output")
        }
    }
}
