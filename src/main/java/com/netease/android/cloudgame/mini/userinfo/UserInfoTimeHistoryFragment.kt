/*
 * Shows two pages of time records in a ViewPager, with two tab labels, a sliding indicator, a back
 * button and a title, and fits the title bar to the screen orientation and any display cutout.
 * onCreateView inflates and binds the layout, then waits for the first global layout pass to size
 * the title bar; onConfigurationChanged sizes it again on each later change. While pages scroll,
 * the page listener blends the two label colours and moves the indicator. If the root still needs
 * layout, it instead registers a TimeHistoryLayoutListener carrying the scroll position.
 * currentOrientation records the last orientation applied and is cleared together with the view.
 */
package com.netease.android.cloudgame.mini.userinfo

import android.animation.ArgbEvaluator
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.expandTouchArea
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CutOutUtil
import com.netease.ncg.hex.MainPagerAdapter
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.MiniUserInfoTimeHistoryBinding
import com.netease.ncg.hex.TimeHistoryLayoutListener
import com.netease.android.cloudgame.utils.dpToPx

class UserInfoTimeHistoryFragment() : Fragment() {

    /**
     * Assigned in onCreateView, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var miniUserInfoTimeHistoryBinding: MiniUserInfoTimeHistoryBinding

    /**
     * Run when the back button is clicked; while it is null, the click does nothing.
     */
    var backAction: (()->Unit)? = null

    /**
     * Starts at 0 (Configuration.ORIENTATION_UNDEFINED), which equals neither portrait nor
     * landscape, so the first updateLayoutForOrientation call always applies a layout.
     */
    private var currentOrientation = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.mini_user_info_time_history, container, false)
        miniUserInfoTimeHistoryBinding = MiniUserInfoTimeHistoryBinding.bind(view)
        miniUserInfoTimeHistoryBinding.root.apply {
            isClickable = true
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removes itself first, so the title bar is sized only once after the first
                    // layout pass and not on every later pass.
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    updateLayoutForOrientation(requireContext().resources.configuration.orientation)
                }
            })
        }
        return miniUserInfoTimeHistoryBinding.root
    }
    private fun updateLayoutForOrientation(orientation: Int) {
        // Skips the work when this orientation is already applied, so repeated configuration
        // callbacks cost nothing.
        if (currentOrientation == orientation) return
        currentOrientation = orientation

        // horizontal padding
        val horizontalMargin = dpToPx(if (orientation == Configuration.ORIENTATION_PORTRAIT) 16 else 57)
        val titleLayout = miniUserInfoTimeHistoryBinding.miniUserTitleLayout
        val cutoutHeight = CutOutUtil.getActivityCutOutHeight(requireActivity())
        val params = titleLayout.layoutParams
        // Portrait uses a 40dp bar, which grows by the cutout height when content is offset; for
        // example, an 80px cutout at density 3 gives 80 + 120 = 200px, with 80px of top padding so
        // the 40dp bar sits below the cutout. Landscape uses a 32dp bar, no top padding, and wider
        // 57dp side padding.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏
            val totalHeight = if (CutOutUtil.isActivityContentOffset(requireActivity())) {
                // 有刘海
                titleLayout.setPadding(horizontalMargin, cutoutHeight, horizontalMargin, 0)
                cutoutHeight + dpToPx(40)
            } else {
                // 无刘海
                titleLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0)
                dpToPx(40)
            }
            params.height = totalHeight
        } else {
            // 横屏
            val normalHeight = dpToPx(32)
            params.height = normalHeight
            titleLayout.setPadding(horizontalMargin, 0, horizontalMargin, 0)
        }
        // Assigning layoutParams again asks the view to lay out anew, so the new height takes
        // effect.
        titleLayout.layoutParams = params
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation(newConfig.orientation)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init view pager
        miniUserInfoTimeHistoryBinding.miniUserInfoTimeVp.apply {
            val adapter = MainPagerAdapter(childFragmentManager)
            this.adapter = adapter
            // Keeps every page of the adapter alive, so pages are not recreated when the user
            // switches tabs.
            this.offscreenPageLimit = adapter.count
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // An offset of 0 means the pager rests on a page: the label of the current
                    // page gets the dark colour and the other label the light one.
                    if (positionOffset == 0f) {
                        if (position == 0) {
                            miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.setTextColor(Color.parseColor("#1c1c1e"))
                            miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.setTextColor(Color.parseColor("#aeaeb2"))
                        } else {
                            miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.setTextColor(Color.parseColor("#aeaeb2"))
                            miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.setTextColor(Color.parseColor("#1c1c1e"))
                        }
                    } else {
                        // While dragging, the offset runs from 0 to 1 from page 0 toward page 1,
                        // and the two colours cross-fade in opposite directions; at 0.5 both
                        // labels show the same midpoint colour.
                        val obtainColor = ArgbEvaluator().evaluate(positionOffset, Color.parseColor("#1c1c1e"), Color.parseColor("#aeaeb2")) as Int
                        val consumeColor = ArgbEvaluator().evaluate(positionOffset, Color.parseColor("#aeaeb2"), Color.parseColor("#1c1c1e")) as Int
                        miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.setTextColor(ColorStateList.valueOf(obtainColor))
                        miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.setTextColor(ColorStateList.valueOf(consumeColor))
                    }
                    // The label left positions are valid only after layout, so when a layout is
                    // pending, the position and offset go to a layout change listener instead.
                    if (ViewCompat.isLaidOut(miniUserInfoTimeHistoryBinding.root) && !miniUserInfoTimeHistoryBinding.root.isLayoutRequested) {
                        updateIndicatorPosition(position, positionOffset)
                    } else {
                        miniUserInfoTimeHistoryBinding.root.addOnLayoutChangeListener(TimeHistoryLayoutListener(this@UserInfoTimeHistoryFragment, miniUserInfoTimeHistoryBinding.root, position, positionOffset))
                    }
                }
                // Only scroll progress matters here, so these callbacks are left empty.
                override fun onPageSelected(position: Int) { }
                override fun onPageScrollStateChanged(state: Int) { }
            })
        }
        // 切换到"获取时长"
        miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.setOnClickFastLambdaListener {
            // Page 0 belongs to the obtain label and page 1 to the consume label, which matches
            // the colour logic above.
            miniUserInfoTimeHistoryBinding.miniUserInfoTimeVp.currentItem = 0
        }
        // 切换到‘消耗时长’
        miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.setOnClickFastLambdaListener {
            miniUserInfoTimeHistoryBinding.miniUserInfoTimeVp.currentItem = 1
        }
        // Enlarges the back button's touch area by 16dp so it is easier to tap.
        miniUserInfoTimeHistoryBinding.miniUserInfoBack.expandTouchArea(dpToPx(16))
        miniUserInfoTimeHistoryBinding.miniUserInfoBack.setOnClickFastLambdaListener {
            backAction?.invoke()
        }
        // Fills the free-time name from AttractFlowHolder into the formatted title string.
        miniUserInfoTimeHistoryBinding.miniUserInfoTitle.text = getFormattedStringById(R.string.mini_user_info_time_history,
            AttractFlowHolder.getFreeTimeName())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that a newly created view applies its orientation layout again and is not
        // skipped by the guard.
        currentOrientation = 0
    }

    companion object {
        /**
         * Gives outside callers a static way to reach the private updateIndicatorPosition.
         */
        @JvmStatic
        fun scrollIndicator(fragment: UserInfoTimeHistoryFragment, position: Int, positionOffset: Float) =
            fragment.updateIndicatorPosition(position, positionOffset)
    }

    private fun updateIndicatorPosition(position: Int, positionOffset: Float) {
        positionOffset.let {
            if (it > 0) {
                // Moves the indicator by the given share of the gap between the two labels; for
                // example, with lefts 40 and 200 and an offset of 0.25, translationX is 160 × 0.25
                // = 40. At rest it is 0 on page 0 and the full gap of 160 otherwise.
                miniUserInfoTimeHistoryBinding.indicator.translationX = (miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.left - miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.left) * it
            } else {
                miniUserInfoTimeHistoryBinding.indicator.translationX = if (position == 0) 0f else (miniUserInfoTimeHistoryBinding.miniUserInfoTimeConsume.left - miniUserInfoTimeHistoryBinding.miniUserInfoTimeObtain.left).toFloat()
            }
        }
    }
}
