/*
 * Hosts a stack of BaseMiniFragment pages in one full-screen FrameLayout whose id serves as the
 * fragment container. showFragment pushes pages, and finish, popFragment and back pop them. Touch,
 * key, back, activity-result and user leave or interaction events go first to the fragment from
 * getVisibleFragment. They reach the activity's default handling only when that fragment does not
 * consume them. A back stack of one entry or fewer counts as the last page, so the activity
 * closes. onCreate must run before showFragment, because the container id exists only once this
 * layout is set.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.netease.android.cloudgame.plugin.R
import com.netease.android.cloudgame.utils.popBackStackAllowingLoss
import com.netease.android.cloudgame.utils.popBackStackAllowingLossTo

open class BaseFragmentActivity : BaseActivity() {

    var fragmentReady = false

    /**
     * Set only by showFragment and only for Tagged fragments; nothing here resets it when a page
     * is popped.
     */
    var currentFragment: BaseMiniFragment? = null

    var contentLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragmentContentView = FrameLayout(this)
        // showFragment replaces into this id, so every page lands in this one full-screen layout.
        fragmentContentView.id = R.id.base_fragment_layout_id
        setContentView(fragmentContentView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
        contentLayout = fragmentContentView
    }

    override fun finish() {
        XLogHelper.infoTagged("BaseMiniActivity","finish, stack count=${supportFragmentManager.backStackEntryCount}")
        // finish() from a deeper page only pops it, so with 3 entries the stack drops to 2 and the
        // activity stays. With 1 or 0 entries the activity really finishes.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            super.finish()
        }else{
            supportFragmentManager.popBackStackAllowingLoss()
        }
    }
    public fun popFragment(tag: String){
        clearFragmentByTag(tag)
    }

    fun clearFragmentByTag(tag:String?) {
        XLogHelper.infoTagged("BaseMiniActivity", "clear fragment by tag: $tag")
        // POP_BACK_STACK_INCLUSIVE removes the entry named tag together with every entry above it;
        // entries are named from fragment.tag in showFragment.
        supportFragmentManager.popBackStackAllowingLossTo(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    fun showFragment(fragment: BaseMiniFragment) {
        if(fragment is Tagged) {
            // Looks for the last visible Tagged fragment so that the same page type is not stacked
            // twice.
            val opened = supportFragmentManager.fragments.findLast { item ->
                item is Tagged && item.isVisible
            }
            if (opened != null) {
                XLogHelper.errorTagged("GameFragment", "already open $opened, want open $fragment")
                // A different Tagged type is only logged and still replaces the open one; only an
                // exact class match is skipped.
                if(fragment::class.java==opened::class.java){
                    XLogHelper.errorTagged("GameFragment", "same type, skip it")
                    return
                }
            }
            currentFragment = fragment
        }
        // commitAllowingStateLoss lets the transaction run even after state is saved, at the cost
        // of possibly losing it on restore.
        supportFragmentManager.beginTransaction().replace(R.id.base_fragment_layout_id, fragment,
                fragment.getPageName()).addToBackStack(fragment.tag).commitAllowingStateLoss()
    }

    override fun onUserLeaveHint() {
        getVisibleFragment()?.onHide()
        super.onUserLeaveHint()
    }

    override fun onUserInteraction() {
        // onUserInteraction fires on every touch or key, so the visible fragment may get onShow
        // many times in a row.
        getVisibleFragment()?.onShow()
        super.onUserInteraction()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        getVisibleFragment()?.
                onActivityResult2(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val fragmentManager = supportFragmentManager
        val topFragment = getVisibleFragment()
        // The visible fragment gets the first chance at back; returning true stops all further
        // handling.
        if (topFragment?.onBackPressed() == true) {
            //topFragment can intercept this back event, so we do nothing
            return
        }
        // Calls super.finish directly, skipping this class's finish override so no extra pop
        // happens.
        if (fragmentManager.backStackEntryCount <= 1) {
            //stack count is 1, if we press back, finish this activity
            super.finish()
            return
        }
        super.onBackPressed()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val currentFragment = getVisibleFragment()
        // A touch consumed by the fragment never reaches the view hierarchy.
        if (currentFragment?.onTouchEvent(ev) == true) {
            return true
        }
        return super.dispatchTouchEvent(ev)
    }


    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val currentFragment = getVisibleFragment()
        if (currentFragment?.onKeyEvent(event) == true) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * Returns the first visible BaseMiniFragment in manager order, while showFragment searches
     * from the end; with replace usually only one is visible, so both find the same page.
     */
    fun getVisibleFragment(): BaseMiniFragment? {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is BaseMiniFragment && fragment.isVisible) {
                return fragment
            }
        }
        return null
    }
}
