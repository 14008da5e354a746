/*
 * Fragment that shows the time history list inside a LoaderLayout. onCreateView binds the root,
 * loader and list by id and throws if one is missing. onViewCreated configures the loader's
 * states, creates the adapter and its presenter, attaches the scroll listener and triggers the
 * first refresh. The scroll listener calls back into presenter, which is set before the listener
 * is added.
 */
package com.netease.ncg.hex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeAdapter
import com.netease.android.cloudgame.utils.getStringById

class UserInfoTimeObtainFragment : Fragment() {

    lateinit var userInfoTimeObtainBinding: MiniUserInfoTimeObtainBinding
    lateinit var presenter: UserInfoTimeAdapter.UserInfoTimePresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.mini_user_info_time_obtain, container, false)
        // Assigned in exactly one branch. Reaching the throw below means the loader, or else the
        // list, was not found.
        val missingId: Int
        val loaderId = R.id.loader_layout
        val loader = rootView.findViewById<LoaderLayout>(loaderId)
        if (loader == null) {
            missingId = loaderId
        } else {
            val listId = R.id.mini_user_info_time_obtain_list
            val list = rootView.findViewById<RecyclerView>(listId)
            if (list == null) {
                missingId = listId
            } else {
                // The root must be a ConstraintLayout, otherwise this cast throws.
                userInfoTimeObtainBinding = MiniUserInfoTimeObtainBinding(rootView as ConstraintLayout, loader, list)
                return userInfoTimeObtainBinding.root
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(rootView.resources.getResourceName(missingId)))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userInfoTimeObtainBinding.loaderLayout.apply {
            // Pull-to-refresh reloads the list through the same presenter that does the initial
            // load.
            refreshListener =  object : LoaderLayout.RefreshListener() {

                override fun onRefresh() {
                    presenter.refresh()
                }
            }
            loadingView = LoaderLayout.LoadingView(requireContext())
            // The empty state shows a hint text with its retry control hidden.
            emptyView = LoaderLayout.EmptyView(requireContext()).also {
                it.setDescText(getStringById(R.string.mini_user_info_time_empty_hint))
                it.setRetryVisibility(View.GONE)
            }
            errorView = LoaderLayout.ErrorView(requireContext())
        }
        val adapter = UserInfoTimeAdapter(20, requireContext())
        // The presenter is given the loader layout, the "award" string and the adapter. It must be
        // assigned here, before the scroll listener below can read it.
        presenter = adapter.UserInfoTimePresenter(userInfoTimeObtainBinding.loaderLayout,"award", adapter)

        userInfoTimeObtainBinding.recyclerView.apply {
            this.adapter = adapter
            itemAnimator = null
            layoutManager = LinearLayoutManager(requireContext())
            addOnScrollListener(TimeHistoryScrollListener(userInfoTimeObtainBinding, adapter, this@UserInfoTimeObtainFragment))
        }
        // The presenter is attached to this fragment before the first refresh is requested.
        presenter.attach(this)
        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
