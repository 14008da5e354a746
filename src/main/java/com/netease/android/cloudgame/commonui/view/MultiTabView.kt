/*
 * Pairs a TabLayout header with a ViewPager, both inflated from a layout, whose pages are the
 * views passed to addTab. The two stay in sync through listeners this view registers on itself:
 * selecting a tab moves the pager, and selecting a page selects its tab, with equality checks
 * stopping the echo. Each tab selection is passed to onTabChangeListener and flagged as initial
 * only the first time that tab is chosen. After setInBottomSheetBehavior(true), a selection also
 * switches nested scrolling in the page view trees.
 */
package com.netease.android.cloudgame.commonui.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.removeFromParent
import com.netease.ncg.hex.XLogHelper

class MultiTabView constructor(context: Context,
                               attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0), ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {

    private val logTag = "MultiTabView"

    /**
     * Positions are tab indices, which equal page indices because addTab appends the tab and the
     * page at the same index.
     */
    interface TabChangeListener {
        fun onTabSelected(position: Int, initial: Boolean)
        fun onTabReselected(position: Int)
        fun onTabUnselected(position: Int)
    }

    var onTabChangeListener: TabChangeListener? = null

    private val contentViews = ArrayList<View>()

    private val contentViewPager: CustomViewPager

    val viewPager: ViewPager
        get() = contentViewPager

    val tabHeader: TabLayout

    private var inBottomSheet: Boolean = false
    private var smoothScroll: Boolean

    init {
        smoothScroll = true
        LayoutInflater.from(context).inflate(R.layout.multi_tab_view, this, true)
        contentViewPager = findViewById(R.id.content_view_pager)
        val isPortrait = context.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
        // Portrait uses a background rounded only at the top; other orientations use one rounded
        // on all corners.
        viewPager.setBackgroundResource(if (isPortrait) R.drawable.bg_round_top_corner_16_fill_ffffff else R.drawable.bg_round_rect_corner_16_fill_ffffff)
        viewPager.adapter = TabPagerAdapter()
        tabHeader = findViewById(R.id.header_container)
        tabHeader.addOnTabSelectedListener(this)
        viewPager.addOnPageChangeListener(this)
        // 读属性值
        val a = context.obtainStyledAttributes(attrs, R.styleable.MultiTabView, 0, 0)
        for (i in 0 until a.indexCount) {
            when (val attr = a.getIndex(i)) {
                R.styleable.MultiTabView_tabIndicator -> {
                    val indicator = a.getDrawable(attr)
                    indicator?.let {
                        tabHeader.setSelectedTabIndicator(it)
                    }
                }
                R.styleable.MultiTabView_tabUnselectedColor -> {
                    val unselectedColor = a.getColor(attr, getColorById(R.color.cloud_game_text_tip_grey))
                    // Only the unselected text color comes from the attribute; selected text is
                    // set to white.
                    tabHeader.setTabTextColors(unselectedColor, Color.WHITE)
                }
            }
        }
        a.recycle()
    }

    fun setInBottomSheetBehavior(inBottomSheetBehavior: Boolean) {
        inBottomSheet = inBottomSheetBehavior
    }

    fun getSelectedIndex(): Int {
        // Returns -1 while no tab is selected.
        return tabHeader.selectedTabPosition
    }

    fun getTabCount(): Int {
        return tabHeader.tabCount
    }

    fun addTab(title: String, content: View) {
        val pos = contentViews.size
        contentViews.add(pos, content)
        // The tab is added unselected, so no selection callback fires here.
        tabHeader.addTab(tabHeader.newTab().setText(title), pos, false)
        val adapter = viewPager.adapter
        adapter?.notifyDataSetChanged()
        // Keeping every page within the offscreen limit stops the pager from destroying any of
        // them, so each page's view state survives tab switches.
        viewPager.offscreenPageLimit = contentViews.size
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPx: Int) {
    }

    override fun onPageSelected(position: Int) {
        XLogHelper.infoTagged(logTag, "onPageSelected $position")
        // The check stops the loop back through onTabSelected, which would otherwise move the
        // pager again.
        if (tabHeader.selectedTabPosition != position) {
            tabHeader.getTabAt(position)?.select()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        XLogHelper.infoTagged(logTag, "reselect tab ${tab?.position}")
        val position = tab?.position ?: return
        onTabChangeListener?.onTabReselected(position)

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        XLogHelper.infoTagged(logTag, "unselect tab ${tab?.position}")
        val position = tab?.position ?: return
        onTabChangeListener?.onTabUnselected(position)
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        XLogHelper.infoTagged(logTag, "select tab ${tab?.position}")
        val position = tab?.position ?: return
        // Skips the pager move when that page is already showing, as when the selection came from
        // onPageSelected.
        if (viewPager.currentItem != position) {
            viewPager.setCurrentItem(position, smoothScroll)
        }
        val tabTag = tab.tag as? TabTag
        // A tab without a TabTag has never been selected, so it reports initial true; the tag
        // written on the next line makes later selections report false.
        onTabChangeListener?.onTabSelected(position, tabTag?.initial ?: true)
        tab.tag = (tabTag ?: TabTag()).apply { this.initial = false }
        // Pages before the selected one lose nested scrolling and the selected page gets it back;
        // pages after it are left as they are.
        if (inBottomSheet) {
            for (i in 0 until position) {
                setNestedScrollingRecursive(false, contentViews[i])
            }

            setNestedScrollingRecursive(true, contentViews[position])
        }
    }

    /**
     * Walks the view and all its descendants. Disabling marks each view it turns off with the
     * nested_enable tag. Enabling turns on only views that carry that mark, so views whose nested
     * scrolling was off from the start stay off. The mark is never cleared, so later rounds of
     * disabling and enabling behave the same way.
     */
    private fun setNestedScrollingRecursive(enabled: Boolean, view: View) {
        var changed = false
        val oldNestedScrollingEnabled = ViewCompat.isNestedScrollingEnabled(view)
        if (enabled) {
            if (!oldNestedScrollingEnabled) {
                changed = view.getTag(R.id.nested_enable) as? Boolean == true
                if (changed) {
                    view.isNestedScrollingEnabled = changed
                }
            }
        } else {
            if (oldNestedScrollingEnabled) {
                changed = true
                view.isNestedScrollingEnabled = false
                // 这样可以从nested disable到enable，防止错用
                view.setTag(R.id.nested_enable, changed)
            }

        }

        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                setNestedScrollingRecursive(enabled, child)
            }
        }
    }

    /**
     * Each page's key object is its content view itself, which is why isViewFromObject compares
     * the two directly.
     */
    inner class TabPagerAdapter : PagerAdapter() {

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view == obj
        }

        override fun getCount(): Int {
            return contentViews.size
        }

        override fun getItemPosition(obj: Any): Int {
            // indexOf returns -1 for a view not in the list, which ViewPager reads as
            // POSITION_UNCHANGED.
            return contentViews.indexOf(obj)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // A view can have only one parent, so it is detached first; addView would throw if it
            // were still attached elsewhere.
            removeFromParent(contentViews[position])
            container.addView(contentViews[position])
            return contentViews[position]
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    /**
     * Stored on a TabLayout.Tab to record whether that tab has been selected before.
     */
    class TabTag {
        var initial: Boolean = true
    }

}
