/*
 * Compound row view that inflates a left icon, a center text and a right icon into itself, then
 * fills them from LeftToRightView XML attributes. Callers can later replace the text or toggle the
 * right icon.
 */
package com.netease.android.cloudgame.mini.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.setVisibleState

class LeftToRightView: ConstraintLayout {
    val attrs: AttributeSet?
    private lateinit var leftIcon: ImageView
    private lateinit var centerText: TextView
    private lateinit var rightIcon: ImageView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {
        this.attrs = attrs
        // Passing this as root attaches the layout as children, so the lookups below search inside
        // this view.
        val contentView = View.inflate(context, R.layout.view_left_to_right, this)
        leftIcon = contentView.findViewById(R.id.left_icon)
        centerText = contentView.findViewById(R.id.center_text)
        rightIcon = contentView.findViewById(R.id.right_icon)
        // Both default style arguments are 0, so values come only from the XML attributes and the
        // theme.
        val attrsData = context.theme.obtainStyledAttributes(this.attrs, R.styleable.LeftToRightView, 0, 0)
        try {
            // A missing attribute falls back to the bundled default drawables.
            val leftIconId = attrsData.getResourceId(R.styleable.LeftToRightView_leftIconSrc, R.drawable.mini_icon_user_time)
            val rightIconId = attrsData.getResourceId(R.styleable.LeftToRightView_rightIconSrc, R.drawable.mini_icon_user_enter)
            // Null when the attribute is absent, which leaves the text empty.
            val centerText = attrsData.getString(R.styleable.LeftToRightView_centerText)
            leftIcon.setImageResource(leftIconId)
            rightIcon.setImageResource(rightIconId)
            // this. is required because the local val above shadows the field.
            this.centerText.text = centerText
        } finally {
            // Recycling in finally returns the TypedArray even if applying a value throws.
            attrsData.recycle()
        }
    }

    fun setCenterText(text: CharSequence) {
        centerText.text = text
    }

    fun setRightIconVisibility(condition: Boolean) {
        rightIcon.setVisibleState(condition)
    }
}
