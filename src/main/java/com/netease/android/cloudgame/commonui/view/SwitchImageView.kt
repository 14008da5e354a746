/*
 * Image view acting as a two-state toggle that shows onSrc or offSrc to match isOn. Attributes
 * supply both drawables, the starting state and autoSwitch, with a default style as fallback. A
 * click flips the state itself only when autoSwitch is true, but it always reports old and new
 * status to the listener. With autoSwitch off, an outside owner decides the state and calls
 * setIsOn.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class SwitchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs, 0) {

    private var onSrc: Drawable? = null
    private var offSrc: Drawable? = null

    /**
     * 当前打开状态
     */
    private var isOn: Boolean = false

    /**
     * 是否自动切换
     * Note: 可能存在场景按钮在外部管理
     * 禁用默认的点击后切换状态
     */
    var autoSwitch = true

    var onSwitchChangeListener: OnSwitchChangeListener? = null

    init {
        // Passed as the default style resource, so its values apply where XML sets none.
        val defStyle = R.style.AppTheme_CustomButtonStyle
        val styledAttr = context.obtainStyledAttributes(
            attrs,
            R.styleable.SwitchImageView, 0, defStyle
        ) ?: throw NullPointerException()

        val size = styledAttr.indexCount
        var attr: Int
        for (i in 0 until size) {
            attr = styledAttr.getIndex(i)
            when (attr) {
                R.styleable.SwitchImageView_onSrc -> onSrc = styledAttr.getDrawable(attr)
                R.styleable.SwitchImageView_offSrc -> offSrc = styledAttr.getDrawable(attr)
                // Only stored here; the matching drawable is applied by setIsOn after the loop.
                R.styleable.SwitchImageView_isOn -> isOn = styledAttr.getBoolean(attr, false)
                R.styleable.SwitchImageView_autoSwitch -> autoSwitch =
                    styledAttr.getBoolean(attr, true)
            }
        }
        styledAttr.recycle()

        setOnClickFastLambdaListener {
            val oldStatus = isOn
            val newStatus = !oldStatus
            if (autoSwitch) {
                setIsOn(newStatus)
            }
            // Fires even when autoSwitch is false and the image did not change, so newStatus is
            // the requested state rather than the shown one.
            onSwitchChangeListener?.onSwitchChanged(it, oldStatus, newStatus)
        }

        setIsOn(isOn)
    }

    fun interface OnSwitchChangeListener {
        fun onSwitchChanged(view: View, oldStatus: Boolean, newStatus: Boolean)
    }

    /**
     * A null drawable for the chosen state clears the image.
     */
    fun setIsOn(isOn: Boolean) {
        this.isOn = isOn
        setImageDrawable(if (isOn) onSrc else offSrc)
    }

    /**
     * The setters only store the drawable; the displayed image changes on the next setIsOn call,
     * so call it after replacing the current state's drawable.
     */
    fun setOffSrc(resId: Int) {
        offSrc = getDrawableById(resId)
    }

    fun setOffSrc(drawable: Drawable) {
        offSrc = drawable
    }

    fun setOnSrc(resId: Int) {
        onSrc = getDrawableById(resId)
    }

    fun setOnSrc(drawable: Drawable) {
        onSrc = drawable
    }
}
