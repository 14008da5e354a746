/*
 * Shows a list of announcements beside a detail pane in a dialog, with a portrait or landscape
 * layout chosen when the view is inflated. onCreateView binds the views and sets portrait.
 * onViewCreated then builds the adapter, an AnnouncementPresenter and a ScrollLoadListener, and
 * requests the first page of 20. showAnnouncement renders the chosen item's HTML and records it as
 * read in UserCenterPrefs. On dismissal, the read flags of the ids in announcementIds are folded
 * into one boolean for dismissCallback, and the list and content masks are shown only while more
 * lies beyond their edge.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.MicroAnnouncements
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getDimensionPixelSizeById
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AnnouncementAdapter
import com.netease.ncg.hex.AppPluginInterface
import com.netease.ncg.hex.GlideImageGetter
import com.netease.ncg.hex.HtmlColorTagHandler
import com.netease.ncg.hex.LinkSpan
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.SpacingItemDecoration
import com.netease.ncg.hex.AnnouncementLoadMoreFailCallback
import com.netease.ncg.hex.UserCenterPrefs
import com.netease.ncg.hex.AnnouncementCallback
import java.net.URLEncoder

class AnnouncementDialog : DialogFragment() {
    /**
     * Set to true in onCreateView only for a portrait configuration and never reset; canScroll and
     * the layout manager built in onViewCreated read it, so onCreateView must run first.
     */
    var portrait = false
    private lateinit var closeButton: View
    private lateinit var itemList: RecyclerView
    /**
     * Toggled by ScrollLoadListener.onScrolled; null when the inflated layout has no such view, in
     * which case the toggling is skipped.
     */
    internal var itemTopMask: View? = null
    internal var itemBottomMask: View? = null
    private var contentTopMask: View? = null
    private var contentBottomMask: View? = null
    private lateinit var contentScroll: ScrollView
    private lateinit var detailTitle: TextView
    private lateinit var detailContent: TextView
    private lateinit var adapter: AnnouncementAdapter
    var dismissCallback: DismissCallback? = null
    /**
     * Ids checked in onDismiss; the dialog counts as fully read only when every id here has its
     * read flag set for the current user.
     */
    val announcementIds = mutableSetOf<String>()

    // 竖屏布局下列表为横向排列
    internal fun canScroll(recyclerView: RecyclerView, direction: Int): Boolean {
        // Direction follows RecyclerView: 1 asks whether the list can move further toward its end,
        // -1 toward its start; the axis must match the LinearLayoutManager orientation chosen in
        // onViewCreated.
        return if (portrait) {
            recyclerView.canScrollHorizontally(direction)
        } else {
            recyclerView.canScrollVertically(direction)
        }
    }

    /**
     * Records the announcement as read under a key built from user id and announcement id, redraws
     * the previously and newly selected rows, then renders its title and HTML content with
     * clickable links.
     */
    fun showAnnouncement(announcement: MicroAnnouncements.Announcement, setSelection: Boolean) {
        val userId = AccountPrefUtil.getInstance().userId
        // An announcement without an id is never recorded as read.
        announcement.id?.run {
            UserCenterPrefs.putBoolean(
                "KEY_MINI_ANNO_HAS_READ_${userId}_$this", true
            )
        }
        // Despite its name, oldPos is the row of the announcement about to be shown; it is -1 when
        // the adapter does not hold it.
        val oldPos = adapter.dataItems.indexOfFirst { it.id.isEqualNonEmpty(announcement.id) }
        var oldSelection = -1
        adapter.selectedItem?.run {
            oldSelection = adapter.dataItems.indexOfFirst {
                it.id.isEqualNonEmpty(
                    adapter.selectedItem?.id
                )
            }
        }
        // Rows are refreshed only when the selection moves; e.g. with row 2 selected and row 5
        // clicked, rows 2 and 5 are redrawn, while clicking row 2 again redraws nothing.
        if (oldPos != oldSelection) {
            if (oldSelection != -1) {
                adapter.notifyItemChanged(oldSelection)
            }
            if (oldPos != -1) {
                adapter.notifyItemChanged(oldPos)
            }
        }
        adapter.selectedItem = announcement
        // Clicks from the list pass false, so the list is not scrolled for them.
        if (setSelection) {
            itemList.scrollToPosition(oldPos)
        }
        detailTitle.text = announcement.title ?: ""
        val imageGetter = GlideImageGetter(detailContent)
        val tagHandler = HtmlColorTagHandler()
        // Flag 0 is the legacy HTML mode; images load through GlideImageGetter into detailContent
        // and colour tags go through HtmlColorTagHandler.
        val newContent = HtmlCompat.fromHtml(
            announcement.content ?: "", 0, imageGetter, tagHandler
        )
        detailContent.text = newContent
        // Each newly shown announcement starts at the top of the detail pane.
        contentScroll.scrollY = 0

        // 文字变化后重新注册滚动监听
        detailContent.doAfterTextChanged {
            // Removing before adding keeps scrollListener registered at most once on the observer,
            // however often the text changes.
            contentScroll.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
            contentScroll.viewTreeObserver.addOnScrollChangedListener(scrollListener)
        }
        LinkSpan.applyLinks(detailContent, true, getColorById(R.color.link_color),
            object : LinkSpan.OnLinkClickListener {
                override fun onLinkClick(widget: View, link: String?) {
                    // Only http and https links, matched case-insensitively, are opened through a
                    // browsable VIEW intent; any other scheme or a null link is ignored.
                    if (link?.startsWith("http://", ignoreCase = true) == true
                        || link?.startsWith("https://", ignoreCase = true) == true
                    ) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        startActivity(intent)
                    }
                }
            })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // 竖屏时对话框铺满窗口，并沿用宿主界面的系统栏设置
        if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // MATCH_PARENT on both axes fills the window, and the owner activity's system UI flags
            // are copied onto the dialog's decor view.
            dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT)
            (dialog?.ownerActivity?.window?.decorView?.systemUiVisibility ?: null)?.let {
                dialog?.window?.decorView?.systemUiVisibility = it
            }
        }
    }

    /**
     * Reports hasRead true only if no id in announcementIds lacks its read flag; with an empty set
     * any() is false, so true is reported. Nothing is reported when dismissCallback is null.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.run {
            onDismissed(!announcementIds.any {
                !UserCenterPrefs.getBoolean(
                    "KEY_MINI_ANNO_HAS_READ_${AccountPrefUtil.getInstance()
                        .userId}_$it", false
                )
            })
        }
    }

    /**
     * Top mask shows once scrolled past 0, bottom mask while the visible bottom lies above the
     * text's end; e.g. scrollY 100, height 400 and text height 800 give bottom 500, so both masks
     * show.
     */
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        val bottom = contentScroll.scrollY + contentScroll.height
        contentTopMask?.visibility =
            if (contentScroll.scrollY > 0) View.VISIBLE else View.GONE
        contentBottomMask?.visibility = if (bottom < detailContent.height) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (context as? Activity)?.run {
            // Everything here, including the adapter, is set up only when the context is an
            // Activity; showAnnouncement reads adapter and so depends on this branch having run.
            adapter =
                AnnouncementAdapter(this, resources.configuration.orientation).apply {
                    listener = object : AnnouncementAdapter.OnAnnouncementClickListener {
                        override fun onItemClick(
                            v: View, announcement: MicroAnnouncements.Announcement
                        ) {
                            showAnnouncement(announcement, false)
                        }
                    }
                }
            itemList.addItemDecoration(SpacingItemDecoration().apply {
                setSpacing(getDimensionPixelSizeById(R.dimen.mini_announcement_item_divider_size),
                    0,
                    0)
            })
            itemList.adapter = adapter
            // With no item animator, rows changed through notifyItemChanged redraw without change
            // animations.
            itemList.itemAnimator = null
            itemList.layoutManager = LinearLayoutManager(
                this, if (portrait) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false
            )
            // SHOW_POPUP defaults to false when either the argument or the whole bundle is
            // missing.
            val presenter = AnnouncementPresenter(this@AnnouncementDialog,
                arguments?.getBoolean("SHOW_POPUP", false) ?: false,
                adapter
            )
            itemList.addOnScrollListener(ScrollLoadListener(presenter, this@AnnouncementDialog))
            presenter.attach(this@AnnouncementDialog)
            // Skips the request if the presenter already marks one in flight; the flag is raised
            // before sending so ScrollLoadListener will not start another.
            if (!presenter.loading) {
                presenter.loading = true
                // 按当前游戏 ID 请求第一页公告
                val gameId = PluginManager.getPlugin(AppPluginInterface::class.java)
                    .getConfigValue(ConfigKey.GAME_ID).run {
                        // The game id is URL-encoded for the request; if encoding throws, the
                        // error is logged and the raw value is sent instead.
                        try {
                            URLEncoder.encode(this, "UTF-8")
                        } catch (e: Exception) {
                            XLogHelper.throwableStack(e)
                            this
                        }
                    }
                // Page 0 with 20 items; ScrollLoadListener later asks for pageIndex + 1 with the
                // same size.
                SimpleHttp.getInstance().requestAnnouncements(MicroAnnouncements::class.java, gameId,
                    0,
                    20,
                    AnnouncementCallback<MicroAnnouncements>(presenter), AnnouncementLoadMoreFailCallback(presenter))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title-less style with the announcement dialog theme, set in onCreate so it applies
        // before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_AnnoDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Picks the layout by current orientation and sets portrait here; every view id looked up
        // below must exist in both layouts for the lateinit fields to be usable.
        val resourceId = if (context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portrait = true
            R.layout.mini_announcement_dialog_port
        } else {
            R.layout.mini_announcement_dialog
        }
        return inflater.inflate(resourceId, container, false).apply {
            closeButton = findViewById(R.id.anno_close)
            itemList = findViewById(R.id.anno_item_list)
            itemTopMask = findViewById(R.id.anno_item_top_mask)
            itemBottomMask = findViewById(R.id.anno_item_bottom_mask)
            contentTopMask = findViewById(R.id.anno_content_top_mask)
            contentBottomMask = findViewById(R.id.anno_content_bottom_mask)
            contentScroll = findViewById(R.id.anno_content_scroll)
            detailTitle = findViewById(R.id.anno_detail_title)
            detailContent = findViewById(R.id.anno_detail_content)
            // Closing goes through dismiss, so onDismiss still reports to dismissCallback.
            closeButton.setOnClickFastLambdaListener { dismiss() }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setCallback(callback: DismissCallback) {
        dismissCallback = callback
    }

    interface DismissCallback {
        /**
         * hasRead is true when every id in announcementIds was marked read for the current user.
         */
        fun onDismissed(hasRead: Boolean)
    }
}
