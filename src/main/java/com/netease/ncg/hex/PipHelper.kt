/*
 * Checks whether the activity hosting a view can use picture-in-picture, and enters it with an
 * optional aspect ratio. Both methods return false when no activity is found for the view.
 */
package com.netease.ncg.hex

import android.app.PictureInPictureParams
import android.content.pm.PackageManager
import android.os.Build
import android.util.Rational
import android.view.View

/** Picture-in-picture for the activity hosting a view. */
object PipHelper {
    fun isSupportPip(view: View): Boolean {
        val activity = EnhanceUtils.getActivityFromView(view) ?: return false
        // Picture-in-picture params need API 26, and the device must also declare the feature.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            activity.packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
    }

    fun enterPip(view: View, aspectRatio: Rational?): Boolean {
        if (!isSupportPip(view)) return false
        val activity = EnhanceUtils.getActivityFromView(view) ?: return false
        return activity.enterPictureInPictureMode(PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build())
    }
}
