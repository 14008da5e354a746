/*
 * Fragment that shows the "consume" time history. onCreateView inflates the layout and keeps its
 * binding. onViewCreated sets the loader layout's loading, empty and error views, builds a
 * UserInfoTimeAdapter and its inner presenter, attaches the presenter and starts the first
 * refresh. Both a retry from the loader layout and reaching the list's bottom through
 * UserInfoTimeScrollListener go back to that same presenter.
 */
package com.netease.ncg.hex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeAdapter
import com.netease.android.cloudgame.utils.getStringById

class UserInfoTimeConsumeFragment : Fragment() {
    lateinit var binding: MiniUserInfoTimeConsumeBinding
    lateinit var presenter: UserInfoTimeAdapter.UserInfoTimePresenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The return inside also leaves onCreateView with binding.root, so binding is set before
        // the view is handed back.
        return inflater.inflate(R.layout.mini_user_info_time_consume, container, false).also {
            binding = MiniUserInfoTimeConsumeBinding.bind(it)
            return binding.root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This local copy shadows the lateinit field for the rest of the method.
        val binding = binding
        binding.loaderLayout.retryListener = object : LoaderLayout.RetryListener {
            override fun onRetry() {
                presenter.refresh()
            }
        }
        binding.loaderLayout.loadingView = LoaderLayout.LoadingView(requireContext())
        binding.loaderLayout.emptyView = LoaderLayout.EmptyView(requireContext()).apply {
            setDescText(R.string.mini_user_info_time_empty_hint.getStringById())
            setRetryVisibility(View.GONE)
        }
        binding.loaderLayout.errorView = LoaderLayout.ErrorView(requireContext())
        val adapter = UserInfoTimeAdapter(20, requireContext())
        // The retry listener and the scroll listener read this lateinit field when they fire, so
        // it has to be set before refresh or any scrolling.
        presenter = adapter.UserInfoTimePresenter(binding.loaderLayout, "consume", adapter)
        binding.list.adapter = adapter
        binding.list.itemAnimator = null
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.addOnScrollListener(UserInfoTimeScrollListener(binding, adapter, this))
        presenter.attach(this)
        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
