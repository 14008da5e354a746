/*
 * Shows a full-width text box inside the given parent and sends the box's whole text to the game
 * runtime as command 1 after every edit. setText fills the box, moves the cursor to the end, shows
 * and focuses it and asks for the soft keyboard. hide closes the keyboard and takes the box out of
 * layout. Holder keeps at most one such view, and reset hides it and detaches it.
 */
package com.netease.ncg.hex

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

/**
 * Local input box the game opens (command 1) and closes (command 2); typed text goes back to the
 * game as command 1.
 */
class LocalSoftKeyboardView(parent: ViewGroup) : FrameLayout(parent.context), TextWatcher {
    val editText: EditText = EditText(parent.context)

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        parent.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        editText.addTextChangedListener(this)
    }

    fun setText(text: String?) {
        // Setting the text fires afterTextChanged, so the new text is also sent back to the game
        // as command 1.
        editText.setText(text)
        editText.setSelection(editText.text.length)
        visibility = VISIBLE
        editText.requestFocus()
        imm().showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hide() {
        imm().hideSoftInputFromWindow(editText.windowToken, 0)
        visibility = GONE
    }

    private fun imm() = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Sends the full current text rather than the change, so an emptied box sends an empty string.
     */
    override fun afterTextChanged(s: Editable?) {
        EnhanceUtils.getRuntime(context).sendCommand(1, s?.toString() ?: "")
    }

    class Holder {
        var view: LocalSoftKeyboardView? = null

        fun reset() {
            view?.let {
                it.hide()
                (it.parent as? ViewGroup)?.removeView(it)
            }
            view = null
        }
    }
}
