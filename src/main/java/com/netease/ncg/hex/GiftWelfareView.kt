/*
 * Builds a 280 dp wide, full-height vertical panel holding two WelfareTabView pages in a pager:
 * welfareList as page 0 and myGiftList as page 1. setTabSelected keeps selectedTab, the pager
 * position and the selected state of the binding's footer, title and imgIcon in step. The first
 * switch to page 1 in each instance may fade out binding.subtitle as a tip, unless the
 * "menu_welfare" preferences record that it has already been shown. execute loads both pages, and
 * markGiftsRead stores a per-user read flag for each gift currently listed on page 0. The tip
 * animation is cancelled when the view detaches.
 */
package com.netease.ncg.hex

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.netease.android.cloudgame.plugin.gift.R
import com.netease.android.cloudgame.plugin.gift.view.WelfareContentViewTipToggle
import com.netease.android.cloudgame.plugin.gift.view.WelfareContentViewApplyLambda3
import com.netease.android.cloudgame.plugin.gift.view.WelfareContentViewApplyLambda4
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class GiftWelfareView @JvmOverloads constructor(
    ct: Context
) : LinearLayout(ct, null, 0, 0), Action {

    /**
     * Each required child is looked up after inflation; a missing one throws NullPointerException
     * naming its resource instead of producing a binding with a null view.
     */
    val binding = LayoutInflater.from(context).inflate(R.layout.gaming_view_welfare, this).let {
        ViewPagerBinding(this,
            (findViewById(R.id.gaming_my_gift_iv) ?: throw NullPointerException("Missing required view with ID: " + getResources().getResourceName(
                R.id.gaming_my_gift_iv))),
            (findViewById(R.id.gaming_my_gift_tab) ?: throw NullPointerException("Missing required view with ID: " + getResources().getResourceName(
                R.id.gaming_my_gift_tab))),
            (findViewById(R.id.gaming_view_welfare_vp) ?: throw NullPointerException("Missing required view with ID: " + getResources().getResourceName(
                R.id.gaming_view_welfare_vp))),
            (findViewById(R.id.gaming_watch_my_gift) ?: throw NullPointerException("Missing required view with ID: " + getResources().getResourceName(
                R.id.gaming_watch_my_gift))),
            (findViewById(R.id.gaming_welfare_gift_tab) ?: throw NullPointerException("Missing required view with ID: " + getResources().getResourceName(
                R.id.gaming_welfare_gift_tab)))
        )
    }

    /**
     * Starts at 1, not 0, so that init's setTabSelected(0) gets past the equality guard and
     * actually applies the state: it clears title and imgIcon, selects footer and moves the pager
     * to page 0.
     */
    var selectedTab = 1

    val welfareList = WelfareTabView(getContext())

    val myGiftList = WelfareTabView(getContext())

    /**
     * Fades the subtitle from fully opaque to transparent over 3000 ms; it is only ever started
     * from setTabSelected.
     */
    val tipAnimator: Animator = ObjectAnimator.ofFloat(binding.subtitle, "alpha", 1.0f, 0.0f).also {
        it.duration = 3000
    }

    /**
     * Cleared the first time page 1 is selected, so later switches to page 1 in this instance skip
     * all tip handling.
     */
    var tipPending = true

    init {
        // -1 is MATCH_PARENT, so the panel is 280 dp wide and as tall as its parent; orientation 1
        // is VERTICAL.
        val params = LinearLayout.LayoutParams(dpToPx(280), -1)
        setLayoutParams(params)
        orientation = 1
        // List order sets the page indices, which must match the selectedTab values used by
        // setTabSelected: 0 for welfareList and 1 for myGiftList.
        val viewList = listOf<WelfareTabView>(welfareList, myGiftList)
        binding.pager.setAdapter(WelfarePagerAdapter(viewList))
        binding.pager.addOnPageChangeListener(WelfarePageChangeListener(this))
        setTabSelected(0)
        binding.footer.setOnClickFastLambdaListener(
            WelfareContentViewApplyLambda3(
                this
            )
        )
        binding.title.setOnClickFastLambdaListener(
            WelfareContentViewApplyLambda4(
                this
            )
        )
        // A clickable view consumes touches that land on its empty areas, so they do not fall
        // through to views behind the panel.
        isClickable = true
        binding.imgIcon.setOnClickFastLambdaListener(
            WelfareContentViewTipToggle(
                this
            )
        )
    }

    /**
     * Does nothing if i is already selected. Otherwise it clears the old tab's views, marks the
     * new tab's views, moves the pager, and for tab 1 runs the one-time tip logic; any value other
     * than 0 is handled as tab 1 for the selected states.
     */
    fun setTabSelected(i: Int) {
        if (selectedTab == i) {
            return
        }
        // Tab 0 is shown by footer alone and tab 1 by title together with imgIcon, so the views of
        // the outgoing tab are unselected first.
        if (selectedTab == 0) {
            binding.footer.setSelected(false)
        } else {
            binding.title.setSelected(false)
            binding.imgIcon.setSelected(false)
        }
        selectedTab = i
        if (selectedTab == 0) {
            binding.footer.setSelected(true)
        } else {
            binding.title.setSelected(true)
            binding.imgIcon.setSelected(true)
        }
        binding.pager.setCurrentItem(selectedTab)
        if (selectedTab == 1) {
            // Only the first arrival on page 1 goes further; tipPending is consumed here even if
            // the tip turns out not to be shown.
            if (tipPending) {
                tipPending = false
            } else {
                return
            }
            // A fade that is already running is left alone rather than restarted; the flag is
            // still saved so that the tip does not play again.
            if (tipAnimator.isRunning()) {
                saveAutoShowTips()
                return
            }
            // Mode 0 is MODE_PRIVATE. The flag defaults to false, so the tip plays when the flag
            // has never been saved, and saveAutoShowTips then stops every later instance from
            // playing it.
            if (!getContext().getSharedPreferences("menu_welfare", 0).getBoolean("auto_show_my_gift_tips", false)) {
                tipAnimator.start()
                saveAutoShowTips()
            }
        }
    }

    /**
     * Starts loading on both pages, passing false to welfareList and true to myGiftList.
     */
    override fun execute() {
        welfareList.loadWelfare(false)
        myGiftList.loadWelfare(true)
    }

    /**
     * For every entry in welfareList.currentGiftList that has a non-null giftPackId, writes true
     * under a key built from the user id and that id; for example, user 42 and pack 7 give
     * "KEY_MINI_WELFARE_HAS_READ_42_7". Entries with a null id are skipped.
     */
    fun markGiftsRead() {
        var it = welfareList.currentGiftList.iterator()
        while (it.hasNext()) {
            val giftPackId = it.next().giftPackId
            val userId = AccountPrefUtil.getInstance().getUserId()
            if (giftPackId != null) {
                // A separate editor is opened and applied for each gift, so each flag is queued as
                // its own asynchronous write.
                val editor = getContext().getSharedPreferences("welfare_read", 0).edit()
                editor.putBoolean("KEY_MINI_WELFARE_HAS_READ_" + userId + "_" + giftPackId, true)
                editor.apply()
            }
        }
    }

    /**
     * Persists that the tip was shown; apply writes in the background, while the in-memory value
     * is updated at once for later reads.
     */
    fun saveAutoShowTips() {
        getContext().getSharedPreferences("menu_welfare", 0).edit().putBoolean("auto_show_my_gift_tips", true).apply()
    }

    /**
     * Stops the 3-second fade so it does not keep animating the subtitle after the view leaves the
     * window.
     */
    public override fun onDetachedFromWindow() {
        if (tipAnimator.isRunning()) {
            tipAnimator.cancel()
        }
        super.onDetachedFromWindow()
    }
}
