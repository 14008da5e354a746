/*
 * Dialog that places caller-supplied content inside a rounded container and sizes its window from
 * a window mode. Callers set the public fields before the dialog is created, because onCreate
 * reads them once. It inflates the shared frame and adds either customView or a view inflated from
 * layoutRes. It then applies corner radius, centering, background and outside-touch cancelling.
 * The same cancelOnTouchOutside flag also governs the back key in onKey.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.DialogInterface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout
import com.netease.android.cloudgame.utils.dpToPx

open class CustomLayoutDialog(activity: Activity, themeResId: Int)
    : BaseDialog(activity, themeResId), DialogInterface.OnKeyListener {
    /**
     * Used only when customView is null at onCreate; 0 means no layout.
     */
    var layoutRes = 0
    var customView: View? = null
    /**
     * Applied to the content view when set; otherwise a directly supplied customView gets
     * wrap-content params.
     */
    var contentLayoutParams: FrameLayout.LayoutParams? = null
    var windowMode: BaseDialog.WindowMode = BaseDialog.WindowMode.WRAP
    var background: Drawable? = null

    /**
     * Groups the same settings, with the same defaults, as the dialog's own fields.
     */
    open class CustomDialogParams {
        var layoutRes = 0
        var windowMode: BaseDialog.WindowMode = BaseDialog.WindowMode.WRAP
        var cancelOnTouchOutside = true // 点击外部是否关闭dialog
        var cornerRadius = dpToPx(4) // 圆角大小，默认4dp
    }

    /**
     * Set in onCreate; reading it earlier throws because it is lateinit.
     */
    lateinit var dialogContainer: RoundCornerFrameLayout

    var cancelOnTouchOutside = true

    var cornerRadius = dpToPx(4)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 按窗口模式的序号决定宽高
        when (windowMode.ordinal) {
            1 -> {
                setContentView(View.inflate(context, R.layout.common_custom_dialog, null),
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
            2 -> {
                setContentView(View.inflate(context, R.layout.common_custom_dialog, null),
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
                window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT)
            }
            3 -> {
                setContentView(View.inflate(context, R.layout.common_custom_dialog, null),
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }
            0 -> {
                setContentView(View.inflate(context, R.layout.common_custom_dialog, null),
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            }
        }
        dialogContainer = findViewById(R.id.dialog_container)
        // A supplied customView wins over layoutRes; if both are unset the container stays empty.
        if (customView != null) {
            dialogContainer.addView(customView, contentLayoutParams ?: FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else if (layoutRes != 0) {
            // Inflated without attaching, so customView is the layout's own root and the params
            // below apply to it before it is added to dialogContainer.
            customView = LayoutInflater.from(context).inflate(layoutRes, dialogContainer, false)
            if (contentLayoutParams != null) {
                customView!!.layoutParams = contentLayoutParams
            }
            dialogContainer.addView(customView)
        }
        dialogContainer.setCornerRadius(cornerRadius.toFloat())
        window!!.setGravity(Gravity.CENTER)
        background?.let { dialogContainer.background = it }
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        setOnKeyListener(this)
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            // The back key is always consumed, so the dialog's own back handling does not run. It
            // cancels only on key release and only when cancelOnTouchOutside is true, so a dialog
            // that ignores outside touches also ignores back.
            KeyEvent.KEYCODE_BACK -> {
                if (cancelOnTouchOutside && event != null && event.action == KeyEvent.ACTION_UP) {
                    cancel()
                }
                true
            }
            else -> false
        }
    }

}
