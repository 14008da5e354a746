/*
 * Shows a single image from the launching intent in a pager, under an action bar whose right
 * button confirms the preview. onCreate inflates the layout and picks the button text from the
 * intent or a default. It then sets up the bar and installs an adapter, filling it with the one
 * image if the intent carried it.
 */
package com.netease.android.cloudgame.plugin.image.viewer

import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.ImagePreviewUiBinding
import com.netease.ncg.hex.NormalImageViewerAdapter
import com.netease.ncg.hex.PreviewConfirmClickListener
import com.netease.ncg.hex.XLogHelper

@Route(path = "/image/ImagePreviewActivity")
class ImagePreviewActivity : BaseActivity() {
    private val TAG = "ImagePreviewActivity"
    private lateinit var uiBinding: ImagePreviewUiBinding
    var imageInfo: ImageInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uiBinding = ImagePreviewUiBinding.inflate(layoutInflater)
        setContentView(uiBinding.root)
        // A null or empty PREVIEW_ACTION_TEXT falls back to the common OK string, because
        // TextUtils.isEmpty treats null as empty.
        var actionText: String? = intent.getStringExtra("PREVIEW_ACTION_TEXT")
        if (TextUtils.isEmpty(actionText)) {
            actionText = getStringById(R.string.common_ok)
        }
        // When no custom action bar exists, the title and confirm button are skipped and the image
        // still shows.
        getCustomActionBar()?.let { bar ->
            bar.setTitle(getStringById(R.string.image_preview_title))
            bar.setRightText(actionText)
            bar.setRightTextColor(getColorById(R.color.common_right_button_color))
            bar.setRightClickListener(PreviewConfirmClickListener(this@ImagePreviewActivity, actionText))
        }
        // The adapter is installed before the image is read, so the cast below always finds a
        // NormalImageViewerAdapter.
        uiBinding.viewPager.adapter = NormalImageViewerAdapter()
        imageInfo = intent.getParcelableExtra("PREVIEW_IMAGE_ITEM")
        XLogHelper.infoTagged(TAG, "preview image: $imageInfo")
        // Without a PREVIEW_IMAGE_ITEM the pager stays empty.
        imageInfo?.let {
            (uiBinding.viewPager.adapter as NormalImageViewerAdapter).apply {
                setItems(listOf(it))
                notifyDataSetChanged()
            }
        }
    }
}
