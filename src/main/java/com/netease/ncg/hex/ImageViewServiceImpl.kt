/*
 * Reads images from MediaStore's external image table and starts the image screens through ARouter
 * routes. getImageBuckets groups matching images by bucket with a count per bucket, and getImages
 * lists file paths for one bucket or for all, newest-modified first. Both build the same kind of
 * MIME filter, and both log and swallow any exception, returning whatever was collected before it.
 * launchImageViewer opens the gallery only after READ_EXTERNAL_STORAGE goes through
 * PermissionService, with one handler for the prompt before the request and one for the result.
 */
package com.netease.ncg.hex

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.provider.MediaStore
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.plugin.export.data.ImageBucket
import com.netease.android.cloudgame.plugin.export.data.ImageInfo
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService.ImageMimeType
import com.netease.android.cloudgame.plugin.image.R

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedList

class ImageViewServiceImpl : IViewImageService {
    private val tag = "ViewImageService"

    /**
     * With ALL, a single LIKE on ALL's mime is used. Otherwise each type adds "mime_type=? OR "
     * and " 1 = 0 " closes the trailing OR, so two types give two placeholders, two arguments and
     * a clause that is false unless a mime matches. An empty set leaves the selection empty, so no
     * MIME filter applies.
     */
    override fun getImageBuckets(context: Context, mimeType: Set<ImageMimeType>): List<ImageBucket> {
        val imageBucketsMap = HashMap<String, ImageBucket>()
        var cursor: Cursor? = null
        try {
            val where = StringBuilder()
            val whereArgs = ArrayList<String>()
            when {
                mimeType.contains(ImageMimeType.ALL) -> {
                    where.append(MediaStore.Images.Media.MIME_TYPE + " LIKE ?")
                    whereArgs.add(ImageMimeType.ALL.mime)
                }
                mimeType.isNotEmpty() -> {
                    for (type in mimeType) {
                        where.append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                        whereArgs.add(type.mime)
                    }
                    where.append(" 1 = 0 ")
                }
            }
            // A null resolver or a null cursor leaves the loop below unrun and returns an empty
            // list.
            cursor = context.contentResolver?.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME),
                    where.toString(), whereArgs.toTypedArray(), null)
            while (cursor?.moveToNext() == true) {
                // Column 0 is BUCKET_ID and column 1 is BUCKET_DISPLAY_NAME, in projection order.
                val bucketId = cursor.getString(0)
                // Each row is one image: the first row seen names the bucket, and every row adds
                // one, so rows A, A, B give A a count of 2 and B a count of 1.
                if (!imageBucketsMap.containsKey(bucketId)) {
                    imageBucketsMap[bucketId] = ImageBucket(bucketId, cursor.getString(1))
                }
                imageBucketsMap[bucketId]!!.count++
            }
        } catch (e: Exception) {
            // A failed query or row read is logged, and the buckets counted so far are still
            // returned.
            XLogHelper.errorStack(tag, e)
        } finally {
            cursor?.close()
        }

        // HashMap values come back in no particular order.
        return imageBucketsMap.values.toList()
    }

    /**
     * Unlike getImageBuckets, the MIME clause is wrapped in parentheses so the later AND with the
     * bucket applies to the whole OR chain. Arguments are added in placeholder order, MIME first
     * and bucket last: one type plus bucket id 42 gives "(mime_type=? OR  1 = 0)  AND
     * (bucket_id=?)" with that type's mime, then "42".
     */
    override fun getImages(context: Context, bucketId: String?, mimeType: Set<ImageMimeType>): List<ImageInfo> {
        val imageInfoList = LinkedList<ImageInfo>()
        var cursor: Cursor? = null
        try {
            val where = StringBuilder()
            val whereArgs = ArrayList<String>()
            when {
                mimeType.contains(ImageMimeType.ALL) -> {
                    where.append(MediaStore.Images.Media.MIME_TYPE + " LIKE ?")
                    whereArgs.add(ImageMimeType.ALL.mime)
                }
                mimeType.isNotEmpty() -> {
                    where.append("(")
                    for (type in mimeType) {
                        where.append(MediaStore.Images.Media.MIME_TYPE).append("=? OR ")
                        whereArgs.add(type.mime)
                    }
                    where.append(" 1 = 0) ")
                }
            }
            // A null or empty bucketId skips the bucket filter, and the leading " AND " is dropped
            // when no MIME clause was written.
            if (!TextUtils.isEmpty(bucketId)) {
                where.append(if (where.isEmpty()) "(" else " AND (")
                        .append(MediaStore.Images.Media.BUCKET_ID).append("=?)")
                whereArgs.add(bucketId!!)
            }
            cursor = context.contentResolver?.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    arrayOf(
                            MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATA
                    ), where.toString(), whereArgs.toTypedArray(),
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC")
            while (cursor?.moveToNext() == true) {
                val path = cursor.getString(0)
                // Rows with a null or empty path are skipped, so the list can be shorter than the
                // cursor.
                if (!TextUtils.isEmpty(path)) {
                    val imageInfo = ImageInfo()
                    imageInfo.path = path
                    imageInfo.thumb = cursor.getString(1)
                    imageInfoList.add(imageInfo)
                }
            }
        } catch (e: Exception) {
            XLogHelper.errorStack(tag, e)
        } finally {
            cursor?.close()
        }
        return imageInfoList
    }

    /**
     * index is passed on as the ARouter request code when the gallery opens, so the caller
     * receives the result under that code.
     */
    override fun launchImageViewer(context: Activity, intent: Intent?, index: Int) {
        PluginManager.getPlugin(PermissionService::class.java).requestPermission(
            Manifest.permission.READ_EXTERNAL_STORAGE, StoragePermissionHandler(context),
            GalleryPermissionHandler(intent, context, index), context
        )
    }

    /**
     * ImageViewerActivity must read the list under IMAGE_LIST and the start position under
     * SHOW_INDEX.
     */
    override fun showImages(context: Activity, imageList: ArrayList<ImageInfo>, index: Int) {
        ARouter.getInstance().build("/image/ImageViewerActivity")
                .withParcelableArrayList("IMAGE_LIST", imageList)
                .withInt("SHOW_INDEX", index)
                .navigation(context)
    }

    override fun onRegistered() {
    }

    class StoragePermissionHandler(private val activity: Activity) : PermissionGrantCallback {
        /**
         * Confirming the dialog calls respond(true); cancelling shows the no-permission toast and
         * calls reject(null).
         */
        override fun onBeforeRequest(p: PermissionResult) {
            DialogFactory.createConfirmDialogRes(
                activity, R.string.common_permission_read_storage_title,
                R.string.common_permission_read_storage_request_tip, {
                p.respond(true)
            }, {
                EnhanceUtils.showErrorToast(R.string.common_read_image_no_permission)
                p.reject(null)
            }).show()
        }
    }

    class GalleryPermissionHandler(
        private val intent: Intent?,
        private val activity: Activity,
        private val index: Int
    ) : GalleryPermissionCallback {
        /**
         * On grant, the original intent's extras are forwarded to the gallery, with none when the
         * intent is null; on denial only a toast is shown.
         */
        override fun onResult(requester: PermissionRequest) {
            if (requester.isGranted()) {
                ARouter.getInstance().build("/image/ImageGalleryActivity").with(intent?.extras).navigation(activity, index)
            }else{
                EnhanceUtils.showErrorToast(R.string.common_read_image_no_permission)
            }
        }
    }
}
