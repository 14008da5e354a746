/*
 * Confirms an image preview. On click it puts the activity's imageInfo under the
 * PREVIEW_IMAGE_ITEM extra, sets RESULT_OK and finishes, so the screen that started it receives
 * the image in its result.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Intent
import android.view.View
import com.netease.android.cloudgame.plugin.image.viewer.ImagePreviewActivity
import kotlin.jvm.internal.Ref

internal class PreviewConfirmClickListener(private val activity: ImagePreviewActivity,
                                           actionText: String?) : View.OnClickListener {
    override fun onClick(v: View) {
        val intent = Intent()
        intent.putExtra("PREVIEW_IMAGE_ITEM", activity.imageInfo)
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
