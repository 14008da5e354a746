/*
 * A fragment that must be attached to a BaseFragmentActivity, which it caches in onAttach and
 * exposes as host and hostOwner. Subclasses override no-op hooks for keys, touches, back presses,
 * activity results, show/hide and view destruction.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.fragment.app.Fragment

open class BaseMiniFragment : Fragment() {
    /**
     * lateinit, so reading host or hostOwner before onAttach throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAc: BaseFragmentActivity

    /** The hosting activity; set in onAttach. */
    val host: BaseFragmentActivity
        /**
         * The JVM getter is renamed because androidx Fragment already declares a final getHost().
         */
        @JvmName("getHostActivity") get() = mAc

    val hostOwner: BaseFragmentActivity
        get() = mAc
    open fun onKeyEvent(keyEvent: KeyEvent?): Boolean {
        return false
    }

    open fun onTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    open fun getPageName(): String {
        return ""
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host context throws IllegalAccessError during attach.
        if (context is BaseFragmentActivity) {
            mAc = context
        } else {
            throw  IllegalAccessError("only call this at BaseMiniActivity's fragment")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the superclass has torn down the view.
        this.onViewDestroyed()
    }

    open fun onViewDestroyed(){

    }

    open fun onBackPressed(): Boolean {
        return false
    }

    open fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?){

    }

    open fun onShow(){

    }

    open fun onHide(){

    }
}
