/*
 * Hosts the user-info center page in its child fragment manager and pushes detail pages over it.
 * The static helpers add the game-info, setup and time-history pages to the child back stack, each
 * given a BackPressAction on this container. The FAQ page is added to the activity's fragment
 * manager instead. onViewCreated reuses a UserInfoCenterFragment already present after recreation
 * and adds a new one only when none exists. onBackPressed pops the child stack first, then the
 * activity stack, and finishes the activity when neither has more than one entry.
 */
package com.netease.ncg.hex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.GameInfoDetailFragment
import com.netease.android.cloudgame.mini.userinfo.BackPressAction
import com.netease.android.cloudgame.mini.userinfo.ShowFaqAction
import com.netease.android.cloudgame.mini.userinfo.ShowGameInfoAction
import com.netease.android.cloudgame.mini.userinfo.ShowSetupAction
import com.netease.android.cloudgame.mini.userinfo.ShowTimeHistoryAction
import com.netease.android.cloudgame.mini.userinfo.UserInfoCenterFragment
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeHistoryFragment
import com.netease.android.cloudgame.utils.popBackStackAllowingLoss

class UserInfoCenterContainerFragment: BaseMiniFragment() {

    lateinit var binding: UserInfoCenterBinding

    companion object {
        @JvmStatic
        fun showFaqFragment(fragment:UserInfoCenterContainerFragment) {

            fragment.apply {
                // Unlike the other helpers, this one adds to the activity's supportFragmentManager
                // with the container's tag as the back-stack name, so onBackPressed pops it at the
                // activity level.
                requireActivity()
                    .supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, FaqFragment().apply {
                        // The FAQ page is passed from_user_center=true as its argument.
                        arguments = Bundle().apply {
                            putBoolean("from_user_center", true)
                        }
                    })
                    .addToBackStack(tag)
                    .commitAllowingStateLoss()
            }
        }

        @JvmStatic
        fun showGameInfoDetailFragment(fragment: UserInfoCenterContainerFragment) {
            fragment.apply {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, GameInfoDetailFragment().apply {
                        onBackListener = BackPressAction(fragment)
                    })
                    .addToBackStack(toString())
                    .commitAllowingStateLoss()
            }
        }

        @JvmStatic
        fun showSetupFragment(fragment: UserInfoCenterContainerFragment) {
            fragment.apply {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, MiniUserInfoSetupFragment().apply {
                        onCloseCallback = BackPressAction(fragment)
                    })
                    .addToBackStack(toString())
                    .commitAllowingStateLoss()
            }
            (ReporterHolder.reporter() as ReporterImpl).reportAction("click_usercenter_setup")
        }

        @JvmStatic
        fun showUserInfoTimeHistoryFragment(fragment: UserInfoCenterContainerFragment) {
            fragment.apply {
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, UserInfoTimeHistoryFragment().apply {
                        backAction = BackPressAction(fragment)
                    })
                    .addToBackStack(toString())
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = UserInfoCenterBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // After recreation the child fragment manager has already restored the page, so it is
        // looked up instead of adding a duplicate.
        val restored = childFragmentManager.fragments.filterIsInstance<UserInfoCenterFragment>().firstOrNull()
        // The callbacks are set on every view creation, so a restored page gets handlers that
        // point at this container instance.
        val page = (restored ?: UserInfoCenterFragment()).apply {
                onFreeTimeClick = ShowTimeHistoryAction(this@UserInfoCenterContainerFragment)
                onGameInfoClick = ShowGameInfoAction(this@UserInfoCenterContainerFragment)
                onFeedbackClick = ShowFaqAction(this@UserInfoCenterContainerFragment)
                onBackClick = BackPressAction(this@UserInfoCenterContainerFragment)
                onSetupClick = ShowSetupAction(this@UserInfoCenterContainerFragment)
            }
        // The base page itself goes on the child back stack, so the child count is 1 while only
        // that page is shown.
        if (restored == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, page)
                .addToBackStack(toString())
                .commitAllowingStateLoss()
        }
    }

    override fun onViewDestroyed() {
    }
    override fun onBackPressed(): Boolean {
        // For example, with the time-history page open the child count is 2, so the child stack
        // pops and the base page shows again. With a count of 1 the activity stack is checked
        // next, where an added FAQ page makes its count greater than 1.
        if (childFragmentManager.backStackEntryCount > 1) {
            childFragmentManager
        } else {
            if (requireActivity().supportFragmentManager.backStackEntryCount > 1) {
                requireActivity().supportFragmentManager
            } else {
                // Neither stack holds more than one entry, so leaving the base page closes the
                // whole activity.
                requireActivity().finish()
                return false
            }
        }.popBackStackAllowingLoss()
        // Every path returns false, including the pop paths.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
