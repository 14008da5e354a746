/*
 * Shows the account's multi-box list in a fixed-width, rounded, white dialog that cannot be
 * cancelled by touching outside it. onCreate inflates the layout and wraps its views in a binding.
 * It then sets up the dialog frame before calling super. After that it builds the adapter and the
 * presenter that fills it, configures the list and the loader states, and finally attaches the
 * presenter to the host activity and asks it to load. onDismiss detaches the presenter, so every
 * attach made in onCreate is paired with a detach.
 */
package com.netease.android.cloudgame.mini.view.dialog

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.view.LoaderLayout
import com.netease.android.cloudgame.gaming.view.adapter.MobileMenuMultiBoxPresenter
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.ListLayoutBinding
import com.netease.ncg.hex.MultiBoxMenuAdapter
import com.netease.ncg.hex.SpacingItemDecoration

class MiniMultiBoxInfoDialog(private val activity: AppCompatActivity) :
    CustomLayoutDialog(activity, com.netease.android.cloudgame.commonui.R.style.AppTheme_DialogTheme) {

    private lateinit var binding: ListLayoutBinding

    private lateinit var adapter: MultiBoxMenuAdapter
    private lateinit var presenter: MobileMenuMultiBoxPresenter

    /**
     * The layout is inflated with no parent, so the root's own layout params are not used; width
     * and height come from contentLayoutParams instead.
     */
    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState : Bundle?) {
        val layout = layoutInflater.inflate(
            R.layout.mini_multi_box_info_dialog,
            null,
            false
        )
        // Fails like a generated view binding when a child view is missing
        fun <T : View> bindView(id: Int): T = layout.findViewById(id)
            ?: throw NullPointerException("Missing required view with ID: ".plus(layout.resources.getResourceName(id)))
        // The view IDs are passed in the positional order the binding's constructor expects.
        // Swapping two IDs would still compile but would bind the wrong views.
        binding = ListLayoutBinding(
            layout as ConstraintLayout,
            bindView(R.id.mini_multi_box_dialog_account_list),
            bindView(R.id.mini_multi_box_dialog_close),
            bindView(R.id.mini_multi_box_dialog_loader_layout),
            bindView(R.id.mini_multi_box_dialog_title)

        )
        // The custom view, size, corner radius, background and outside-touch flag are all assigned
        // before super.onCreate, so they are in place when the base dialog's own creation runs.
        customView = binding.root
        contentLayoutParams = FrameLayout.LayoutParams(dpToPx(343), FrameLayout.LayoutParams.WRAP_CONTENT)
        cornerRadius = dpToPx(16)
        background = ColorDrawable(CGApp.getApplication().resources.getColor(R.color.white))
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)

        adapter = MultiBoxMenuAdapter(
            context,
            true
        )

        // The presenter gets the adapter and the loader, so both must exist before this line. It
        // only starts loading once attach and refreshMultiBoxList are called at the end of
        // onCreate.
        presenter = MobileMenuMultiBoxPresenter(adapter, binding.loader, null, true)

        binding.recyclerView.apply {
            adapter = this@MiniMultiBoxInfoDialog.adapter
            layoutManager = LinearLayoutManager(this.context)
            // With no item animator, the rows do not play change animations when the presenter
            // updates the list.
            itemAnimator = null
            addItemDecoration(
                SpacingItemDecoration().apply {
                    setSpacing(
                        dpToPx(12),
                        0,
                        dpToPx(12)
                    )
                }
            )
        }

        binding.loader.apply {
            // An empty list shows the no-account message with the retry button hidden, so the user
            // cannot trigger a reload from this view.
            emptyView =
                LoaderLayout.EmptyView(context).apply {
                    setDescText(getStringById(com.netease.android.cloudgame.gaming.R.string.general_view_menu_multi_box_empty_account))
                    setRetryVisibility(View.GONE)
                }
            loadingView =
                LoaderLayout.LoadingView(context)
        }

        binding.emptyIcon.setOnClickFastLambdaListener {
            dismiss()
        }

        presenter.attach(activity)
        presenter.refreshMultiBoxList()
    }

    /**
     * This relies on onCreate having run, because presenter is lateinit and reading it earlier
     * throws.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        presenter.detach()
        super.onDismiss(dialog)
    }
}
