/*
 * Dismisses the soft keyboard when a touch lands outside the currently focused text field. On each
 * ACTION_DOWN it compares the touch's raw screen coordinates with the focused EditText's on-screen
 * bounds, and hides the input method through that view's window token when the touch falls
 * outside. Both return paths pass the event on to ConstraintLayout, so children still receive
 * every touch.
 */
package com.netease.android.cloudgame.gaming.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.netease.ncg.hex.EnhanceUtils

class HideKeyBoardConstraintLayout @JvmOverloads constructor(
    val ctx: Context,
    val attrs: AttributeSet? = null,
    val defStyleAttr: Int = -1,
    val defStyleRes: Int = -1
) : ConstraintLayout(ctx, attrs, defStyleAttr, defStyleRes) {

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When no activity can be resolved from the context, the keyboard check is skipped and the
        // event is dispatched as usual.
        val activity = EnhanceUtils.getActivity(ctx) ?: return super.dispatchTouchEvent(ev)
        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = activity.currentFocus
            val isShouldHideInput = (view != null && view is EditText).let { isEdit ->
                if (!isEdit) {
                    false
                } else {
                    // 点击EditText取消隐藏
                    val leftTop = intArrayOf(0, 0)
                    // 获取输入框当前的location位置
                    view!!.getLocationOnScreen(leftTop)
                    val left: Int = leftTop[0]
                    val top: Int = leftTop[1]
                    val bottom: Int = top + view.getHeight()
                    val right: Int = left + view.getWidth()
                    // Bounds are exclusive, so a touch exactly on an edge (for example rawX equal
                    // to left) counts as outside and hides the keyboard.
                    !(ev.rawX > left && ev.rawX < right
                            && ev.rawY > top && ev.rawY < bottom)
                }
            }
            if (isShouldHideInput) {
                val token = view!!.windowToken
                // Hiding is skipped when the focused view has no window token.
                if (token != null) {
                    val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

}
