/*
 * Base activity that swaps the support action bar for a custom layout, routes activity and
 * permission results, and defers back and finish to an optional multi-window helper. The custom
 * bar is built in onCreate only when the support bar is showing, and installActionBar wires its
 * back button to onBackPressed. Request code 1 is used for a single pending permission request,
 * which is consumed by whichever result arrives first. Results with other codes go to a callback
 * stored under that code, and all such callbacks are cleared in onDestroy.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.netease.android.cloudgame.plugin.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.commonui.R as CommonUiR

open class BaseActivity : AppCompatActivity() {
    /**
     * Set by installActionBar; stays null when the support bar is missing or hidden at onCreate,
     * so getCustomActionBar then returns null.
     */
    private var actionBar: ActionBarHelper? = null

    /**
     * One-shot: it is checked and then nulled by whichever of the two result methods sees code 1
     * first.
     */
    private var pendingPermissionCallback: PermissionRequest? = null

    /**
     * 多窗口与画中画处理。
     */
    @JvmField
    protected var lifecycleHandler: MultiWindowHelper? = null

    fun getLifecycleHandler(): MultiWindowHelper? = lifecycleHandler

    /**
     * Fragment state saved under this key is removed from the bundle in onSaveInstanceState, so
     * recreation finds no fragment state to restore.
     */
    private val fragmentsKey = "android:support:fragments"

    /** The request whose result (request code 1) arrives next. */
    fun setPendingPermissionCallback(callback: PermissionRequest?) {
        pendingPermissionCallback = callback
    }

    fun getCustomActionBar(): ActionBarView? {
        return actionBar as? ActionBarView
    }

    override fun finish() {
        // With a helper present, finish is skipped entirely while the helper reports multi-window
        // mode; without a helper it always finishes.
        lifecycleHandler?.let {
            if (!it.isInMultiWindow(this)) {
                super.finish()
            }
        } ?: also {
            super.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 使用自定义布局作为 actionbar
        supportActionBar?.let { ab ->
            if (ab.isShowing) {
                ab.setDisplayShowCustomEnabled(true)
                ab.setCustomView(R.layout.action_bar_container)

                ab.elevation = 0f

                installActionBar(ab.customView)
            }
        }

    }

    /**
     * Must run after the custom view is set: the container has to hold actionbar_left_btn, or
     * setting the listener on the missing view throws.
     */
    open fun installActionBar(container: View) {
        val actionBarBg = getDrawableById(R.drawable.actionbar_bg)
        supportActionBar?.takeIf { it.isShowing }?.setBackgroundDrawable(actionBarBg)
        val statusBarColor = getColorById(R.color.status_bar_color)
        window.statusBarColor = statusBarColor

        actionBar = ActionBarView(container)
        val backListener = View.OnClickListener {
            // Reusing onBackPressed means the back button gets the same multi-window check.
            onBackPressed()
        }
        (actionBar as ActionBarView).container.findViewById<ImageView>(CommonUiR.id.actionbar_left_btn)
            .setOnClickListener(backListener)
        (actionBar as ActionBarView).setTitle(getString(R.string.app_name))
    }


    override fun onStart() {
        lifecycleHandler?.let {
            // Fullscreen is turned on before super.onStart and turned off before super.onStop.
            it.setFullScreen(true)
        }
        super.onStart()
    }

    override fun onStop() {
        lifecycleHandler?.let {
            it.setFullScreen(false)
        }
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.remove(fragmentsKey)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        XLogHelper.infoTagged(
            "BaseActivity",
            "onActivityResult, request $requestCode, result $resultCode, data == null ${data == null}"
        )

        if (requestCode == 1) {
            // Lets the pending request re-check its permission with this activity, then drops it
            // so a later code-1 result does nothing.
            pendingPermissionCallback?.checkPermission(this@BaseActivity)
            pendingPermissionCallback = null
        } else {
            // 转发给按请求码注册的回调
            if (activityResultCallbacks.containsKey(requestCode)) {
                // Codes with no entry are ignored, and an entry stays in the map after it is used.
                activityResultCallbacks[requestCode]?.onActivityResult3(resultCode, data)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == 1) {
            pendingPermissionCallback?.checkPermission(this)
            pendingPermissionCallback = null
        }
    }

    override fun onBackPressed() {
        lifecycleHandler?.let {
            if (!it.isInMultiWindow(this)) {
                super.onBackPressed()
            }
        } ?: also {
            super.onBackPressed()
        }
    }


    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration?
    ) {
        // Without a helper this override does nothing.
        lifecycleHandler?.onMultiWindowChanged(
            this,
            isInPictureInPictureMode,
            newConfig!!
        )
    }

    /**
     * Keyed by request code; code 1 never reaches it.
     */
    private val activityResultCallbacks: HashMap<Int, ActivityResultCallback> = HashMap()

    interface ActivityResultCallback {
        fun onActivityResult3(resultCode: Int, data: Intent?)
    }


    override fun onDestroy() {
        super.onDestroy()
        activityResultCallbacks.clear()
    }
}
