/*
 * A frame layout that inflates a loading layout into itself when it is built and keeps that
 * layout's text view, so callers can change the message it shows.
 */
package com.netease.ncg.hex

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.android.cloudgame.mini.R

class LoadingView @JvmOverloads constructor(
    ct: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = -1,
    val defStyleRes: Int = -1
) : FrameLayout(ct, attrs, defStyleAttr, defStyleRes) {

    val loadingTextView: TextView

    init {
        View.inflate(context, R.layout.gaming_view_loading, this)
        // This lookup must come after the inflate call, because the text view exists only once the
        // layout has been added as a child.
        loadingTextView = findViewById(R.id.gaming_reconnect_text)
    }

    fun setLoadingText(txt: String) {
        loadingTextView.text = txt
    }
}
