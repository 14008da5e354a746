/*
 * Checks and requests runtime permissions through PluginPermission objects, and keeps a
 * per-permission never-ask flag in shared preferences. requestPermission either reports a grant at
 * once, gives a proceed/cancel pair to the caller's PermissionGrantCallback, or asks from an
 * activity directly. When no activity is given, it picks one from ActivityTracker.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.netease.android.cloudgame.application.CGApp

class PermissionPlugin : Plugin(), PermissionService {
    /**
     * Prefs file name shared by setNeverAsk and isNeverAsk, so both work on the same flags.
     */
    @JvmField
    val permissionPrefsName = "sp_cg_permission_never_ask"
    override fun requestPermission(permission: String, before: PermissionGrantCallback, listener: GalleryPermissionCallback, activity: Activity?
    ): PermissionRequest {
        val request = PluginPermission()
        request.requester = before
        var chosenActivity = activity
        // With no activity passed in, the last alive one in key order is used; it stays null when
        // every tracked activity is finishing or destroyed.
        if(chosenActivity==null){
            val iterator = ActivityTracker.createdActivities.keys.iterator()
            var foundActivity:Activity? = null
            // keep the most recently created activity that is still alive
            iterator.forEach {
                if(it !=null && !it.isFinishing && !it.isDestroyed){
                    foundActivity = it
                }
            }
            chosenActivity = foundActivity
        }
        XLogHelper.info(request.TAG, "request", permission, chosenActivity, request.requestCount, request)
        // Above 3 attempts the request is returned as is, and the listener is never called.
        if (request.requestCount > 3) {
            XLogHelper.infoTagged("Requester", "already tried our best.skipping this request")
            return request
        }
        request.permission = permission
        request.callback = listener
        // No request is needed when the permission string is empty, the API level is below 23, or
        // the app context already holds it; for example an empty string is reported as granted.
        val needsRequest = !TextUtils.isEmpty(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                ReporterHolder.getAppContext(), permission
        ) != PackageManager.PERMISSION_GRANTED

        if (!needsRequest) {
            request.granted = true
            request.permanentlyDenied = false
            val callback: GalleryPermissionCallback? = request.callback
            callback?.onResult(request)
            XLogHelper.info(
                    request.TAG,
                    "done",
                    request.permission,
                    request.granted,
                    request.permanentlyDenied
            )
        } else {
            // With a requester, the request waits for onBeforeRequest, which receives proceed and
            // cancel actions to choose from; without one, the count goes up and the chosen
            // activity asks at once.
            if (request.requester != null) {
                val permissionResult = com.netease.ncg.hex.PermissionResult()
                permissionResult.onProceed(PermissionProceedAction(request, permission, chosenActivity))
                        .onCancel(PermissionCancelAction(request))
                request.requester?.onBeforeRequest(permissionResult)
            } else {
                request.requestCount = request.requestCount + 1
                request.requestPermissionFromActivity(permission, chosenActivity)
            }
        }
        return request
    }
    override fun init() {

    }
    /**
     * Stores a true flag per permission name in the never-ask prefs. isNeverAsk reads it back.
     */
    override fun setNeverAsk(permission: String) {
        CGApp.getApplication().getSharedPreferences(
                permissionPrefsName,
                Context.MODE_PRIVATE
        ).edit().putBoolean(permission, true).apply()
    }

    /**
     * Permissions never recorded by setNeverAsk read as false.
     */
    override fun  isNeverAsk(permission: String) : Boolean {
        return CGApp.getApplication().getSharedPreferences(
                permissionPrefsName,
                Context.MODE_PRIVATE
        ).getBoolean(permission,false)
    }
}
