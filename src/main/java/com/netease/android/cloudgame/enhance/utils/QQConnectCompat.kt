/*
 * Calls the Tencent SDK's static setIsPermissionGranted by reflection, so the code still works
 * when that method is missing. The method is looked up once, on first use; a failed lookup is
 * logged and cached as null, which turns every later call into a no-op.
 */
package com.netease.android.cloudgame.enhance.utils

import com.netease.ncg.hex.XLogHelper
import java.lang.reflect.Method

object QQConnectCompat {

    private val setIsPermissionGrantedMethod: Method? by lazy {
        try {
            val method = Class.forName("com.tencent.tauth.Tencent").getDeclaredMethod("setIsPermissionGranted", Boolean::class.java)
            XLogHelper.infoTagged("QQConnectCompat", "exist setIsPermissionGranted")
            method
        } catch (t: Exception) {
            XLogHelper.errorStack("QQConnectCompat", t)
            null
        }
    }

    @JvmStatic
    fun setPermissionGranted(granted: Boolean) {
        try {
            setIsPermissionGrantedMethod?.invoke(null, granted)
        } catch (t: Exception) {
            XLogHelper.errorStack("QQConnectCompat", t)
        }
    }
}
