/*
 * Image picker screen with a grid of images, a directory spinner in the custom action bar, and a
 * result returned to the caller. onCreate builds the grid with a column count based on
 * orientation, starts loading the directory list on the thread pool, and reads the size limit.
 * loadImages fills the grid for one bucket in the same way. A tap goes through onImageClick, which
 * rejects oversized files. It then either returns the image at once or opens a preview, and an OK
 * result from the preview returns the same remembered image.
 */
package com.netease.android.cloudgame.plugin.image.gallery

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.GridSpacingItemDecoration
import com.netease.ncg.hex.ImageBucketListCallback
import com.netease.ncg.hex.ImageBucketLoader
import com.netease.ncg.hex.ImageGalleryAdapter
import com.netease.ncg.hex.ImageGalleryUiBinding
import com.netease.ncg.hex.ImageListCallback
import com.netease.ncg.hex.LoadImageListCallable
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.ThreadPool
import java.io.File

@Route(path = "/image/ImageGalleryActivity")
class ImageGalleryActivity : BaseActivity(), ImageGalleryAdapter.ImageClickListener {
    lateinit var uiBinding: ImageGalleryUiBinding
    val logTag = "ImageGalleryActivity"
    var imageAdapter: ImageGalleryAdapter? = null
    var directorySpinner: Spinner? = null
    /**
     * Last tapped image. It is recorded before the size check and is what both result paths
     * return.
     */
    var selectedImage: ImageInfo? = null
    /**
     * Defaults to 10 and is replaced in onCreate by the IMAGE_LIMIT_SIZE_MB extra, which also
     * falls back to 10.
     */
    var imageLimitSizeMb = 10
    /**
     * Request code for the preview screen. onActivityResult checks only the result code, not this
     * value.
     */
    val previewRequestCode = 4096

    override fun onImageClick(imageInfo: ImageInfo) {
        XLogHelper.infoTagged(logTag, "onClickItem $imageInfo")
        selectedImage = imageInfo
        // With the limit at 10, the threshold is 10 * 1024 * 1024 = 10,485,760 bytes. A file of
        // 10,485,761 bytes is rejected, and one of exactly 10,485,760 bytes passes. An empty path
        // skips the check entirely.
        if (!TextUtils.isEmpty(imageInfo.path)
            && File(imageInfo.path).length() > (imageLimitSizeMb * 1024 * 1024)
        ) {
            XLogHelper.warnTagged(logTag, "file length exceed limit $imageLimitSizeMb MB")
            EnhanceUtils.showErrorToastText(resources.getString(R.string.image_size_exceed_limit, imageLimitSizeMb))
            return
        }
        // Without the GO_TO_PREVIEW extra, the default false returns the image immediately.
        val needPreview = intent.getBooleanExtra("GO_TO_PREVIEW", false)
        if (needPreview) {
            // With preview on and an empty path, the tap only updates selectedImage and the screen
            // stays open.
            if (!TextUtils.isEmpty(imageInfo.path)) {
                // preview
                ARouter.getInstance().build("/image/ImagePreviewActivity")
                    .withParcelable("PREVIEW_IMAGE_ITEM", imageInfo)
                    .withString("PREVIEW_ACTION_TEXT", getStringById(R.string.common_send))
                    .navigation(this, previewRequestCode)
            }
        } else {
            // no need to preview, finish
            val intent = Intent().apply {
                putExtra("SELECTED_IMAGE_ITEM", selectedImage)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result returns the image remembered in onImageClick. Any other result, such as
        // backing out of the preview, leaves the picker open so another image can be chosen.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // finish picker
                val intent = Intent().apply {
                    putExtra("SELECTED_IMAGE_ITEM", selectedImage)
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // span count depend on orientation
        val orientation = resources.configuration.orientation
        // Landscape gives 5 columns and other orientations give 3. The same count is passed to
        // both the adapter and the grid layout manager.
        val spanCount = if (orientation == Configuration.ORIENTATION_LANDSCAPE) 5 else 3

        val view = layoutInflater.inflate(R.layout.image_gallery_ui, null, false)
        // Fails fast with the resource name if the inflated layout has no grid view.
        val gridView = view.findViewById<RecyclerView>(R.id.gallery_grid_view)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.gallery_grid_view))
        uiBinding = ImageGalleryUiBinding(view as FrameLayout, gridView)
        setContentView(uiBinding.root)

        // Replaces the action bar's center area with the directory selector layout, which must
        // happen before the spinner lookup below.
        getCustomActionBar()?.apply {
            setCenterView(View.inflate(this@ImageGalleryActivity, R.layout.image_gallery_select_directory, null),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            )
        }
        directorySpinner = getCustomActionBar()?.container?.findViewById(R.id.gallery_select_spinner)
        directorySpinner?.apply {
            getCustomActionBar()?.container?.findViewById<ImageView?>(R.id.spinner_arrow)?.apply {
                // Taps on the arrow icon are forwarded to the spinner so they open its dropdown
                // too.
                setOnClickFastLambdaListener { directorySpinner?.performClick() }
            }
            // The directory list is loaded only when the spinner was found. The work runs on the
            // thread pool and hands its result to the bucket callback.
            ThreadPool.submit(ImageBucketLoader(this@ImageGalleryActivity), ImageBucketListCallback(this@ImageGalleryActivity))
        }
        getCustomActionBar()?.setRightVisible(false)

        imageAdapter = ImageGalleryAdapter(spanCount)
        uiBinding.galleryGridView.adapter = imageAdapter
        uiBinding.galleryGridView.layoutManager = GridLayoutManager(this, spanCount)
        uiBinding.galleryGridView.addItemDecoration(GridSpacingItemDecoration(dpToPx(3), dpToPx(3)))
        // Routes grid taps to onImageClick.
        imageAdapter!!.clickListener = this

        imageLimitSizeMb = intent.getIntExtra("IMAGE_LIMIT_SIZE_MB", 10)
    }

    companion object {
        @JvmStatic
        fun loadImages(context: ImageGalleryActivity, bucketId: String) {
            ThreadPool.submit(LoadImageListCallable(context, bucketId), ImageListCallback(context))
        }
    }

}
