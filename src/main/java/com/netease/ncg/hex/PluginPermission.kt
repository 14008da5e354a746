/*
 * Holds the state of one permission request: the permission name, the result of the last check,
 * and a callback told after each check. checkPermission reads the current status from an activity
 * and passes it to notifyResult, which stores both flags and then calls the callback.
 * requestPermissionFromActivity asks through a BaseActivity, registering this object as its
 * pending callback, or else through PermissionActivity. openAppSettings tries the app's details
 * page, then general settings, and shows a toast if neither opens.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.R
import com.netease.android.cloudgame.enhance.utils.PermissionActivity

/**
 * 权限申请类
 */

class PluginPermission : PermissionRequest {
    val TAG = "PluginPermission"
    /**
     * When null, checkPermission reports neither granted nor permanently denied.
     */
    var permission : String? = null
    var requester : PermissionGrantCallback? = null
    var callback : GalleryPermissionCallback? = null
    var granted = false
    /**
     * Set only by notifyResult; true when the permission is not granted and no rationale should be
     * shown, which the platform also reports for a permission never requested.
     */
    var permanentlyDenied = false
    var requestCount = 0

    override fun checkPermission(activity: Activity) {
        if (permission == null) {
            notifyResult(false, false)
            return
        }
        val isGranted = ContextCompat.checkSelfPermission(
            activity,
            permission!!
        ) == PackageManager.PERMISSION_GRANTED
        // This local shadows the field; the field changes only inside notifyResult.
        val permanentlyDenied = !isGranted && !ActivityCompat.shouldShowRequestPermissionRationale(
            activity,
            permission!!
        )
        notifyResult(isGranted, permanentlyDenied)
    }

    override fun isPermanentlyDenied(): Boolean {
        return permanentlyDenied
    }

    /**
     * On devices whose manufacturer name contains a fixed string, true only when the fine-location
     * app-op check for the calling uid returns MODE_IGNORED; every other device gets false.
     */
    override fun hasLocationOpPermission() =  if (Build.MANUFACTURER.lowercase().contains("xiaomi")) {
        AppOpsManager.MODE_IGNORED == (CGApp.getApplication().getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
            .checkOp(AppOpsManager.OPSTR_FINE_LOCATION, Binder.getCallingUid(), CGApp.getApplication().packageName)
    } else {
        false
    }

    override fun isGranted(): Boolean {
        return granted
    }

    fun requestPermissionFromActivity(permission: String, activity: Activity?) {
        val tmpActivity = activity
        if (tmpActivity is BaseActivity) {
            tmpActivity.setPendingPermissionCallback(this)
            // Request code 1; the result arrives through the activity, which holds this object as
            // its pending callback.
            ActivityCompat.requestPermissions(tmpActivity, arrayOf(permission), 1)
            XLogHelper.info(TAG, "realRequestPermission", tmpActivity)
        } else {
            // A null activity or one that is not a BaseActivity goes through PermissionActivity.
            PermissionActivity.requestPermission(permission, this)
            XLogHelper.info(TAG, "realRequestPermission", "new")
        }
    }

    override fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", CGApp.getApplication().packageName, null)
        // NEW_TASK is required because the activity is started from the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            CGApp.getApplication().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // 找不到应用详情页时，退回到系统设置页
            val data = Intent(Settings.ACTION_SETTINGS)
            try {
                CGApp.getApplication().startActivity(data)
            } catch (e: ActivityNotFoundException) {
                EnhanceUtils.showToast(R.string.common_go_setting)
            }
        }
    }

    /**
     * Both fields are set before the callback runs, so isGranted and isPermanentlyDenied already
     * return the new values inside it.
     */
    private fun notifyResult(grant : Boolean, denied : Boolean) {
        granted = grant
        permanentlyDenied = denied
        callback?.onResult(this)
        XLogHelper.info(TAG, "done", permission, grant, denied)
    }
}
