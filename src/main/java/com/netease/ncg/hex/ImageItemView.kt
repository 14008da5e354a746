/*
 * Shows one image in a viewer page. When the view is attached, it reads an ImageInfo from its tag
 * and loads a thumbnail into imagePreview. It then either shows the local file at info.path in the
 * subsampling image view, or downloads info.url to info.savePath and leaves the result to
 * ImageDownloadListener. The tile size limits come from the last drawn canvas and are shared by
 * every instance. Detaching cancels and releases any download.
 */
package com.netease.ncg.hex

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.image.R
import com.netease.android.cloudgame.utils.nullToEmpty
import java.io.File

@SuppressLint("ClickableViewAccessibility")
class ImageItemView : FrameLayout {

    val logTag = "ImageItemView"
    var imageInfo: ImageInfo? = null
    private var downloadTask: FileDownloader? = null

    /**
     * Both stay 0 until dispatchDraw has run once in any instance, and showLocalImage skips
     * setting a tile size while either is 0.
     */
    companion object {
        // 画布允许的最大位图尺寸，用作 tile 的最大尺寸
        private var MAX_TILE_WIDTH = 0
        private var MAX_TILE_HEIGHT = 0
    }

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
        : super(context, attrs, defStyle)

    var viewBinding: ImageViewerImageItemBinding

    init {
        viewBinding = ImageViewerImageItemBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Nothing loads unless the tag is set before attach, and the cast requires the tag to be
        // an ImageInfo.
        getTag(R.id.image_viewer_img_info)?.let {
            val info = it as ImageInfo
            imageInfo = info
            XLogHelper.info(logTag, "loadImage $info")
            // thumb wins over thumbUrl when both are non-empty.
            if (!TextUtils.isEmpty(info.thumb)) {
                ImageLoaderHolder.IMPL.load(context, viewBinding.imagePreview, info.thumb)
            } else if (!TextUtils.isEmpty(info.thumbUrl)) {
                ImageLoaderHolder.IMPL.load(context, viewBinding.imagePreview, info.thumbUrl)
            }
            val file = File(info.path.nullToEmpty())
            // An existing regular file at path is shown directly; only otherwise, and only when
            // both url and savePath are non-empty, is a download started.
            if (file.exists() && file.isFile) {
                showLocalImage(file)
            } else if (!TextUtils.isEmpty(info.url) && !TextUtils.isEmpty(info.savePath)) {
                viewBinding.progressBar.visibility = View.VISIBLE
                downloadTask = EnhanceUtils.createDownloader()
                downloadTask?.start(
                        DownloadTask(info.url, info.savePath))
                downloadTask!!.listener =
                        ImageDownloadListener(
                                this,
                                info
                        )
            }
        }
    }

    fun showLocalImage(file: File) {
        viewBinding.imageView.visibility = View.VISIBLE
        viewBinding.progressBar.visibility = View.GONE

        if (MAX_TILE_WIDTH > 0 && MAX_TILE_HEIGHT > 0) {
            viewBinding.imageView.setMaxTileSize(MAX_TILE_WIDTH, MAX_TILE_HEIGHT)
        }
        // The preview stays visible until the tiled image reports ready, and only then is hidden.
        viewBinding.imageView.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {
            override fun onReady() {
                viewBinding.imagePreview.visibility = View.GONE
            }
        })

        viewBinding.imageView.setImage(ImageSource.uri(Uri.fromFile(file)))
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        // Records the canvas limits so that later showLocalImage calls, in this or any other item,
        // cap tiles to a size the canvas can draw.
        MAX_TILE_WIDTH = canvas.maximumBitmapWidth
        MAX_TILE_HEIGHT = canvas.maximumBitmapHeight
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        downloadTask?.cancel()
        downloadTask?.release()
    }

    init {
        viewBinding.imageView.setDoubleTapZoomDuration(300)
        viewBinding.imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF)
    }
}
