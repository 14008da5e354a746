/*
 * Lists the home activity's lifecycle and result callbacks, one method for each activity hook, for
 * an implementation to receive.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

/** Receives the home activity's lifecycle (the sign-in SDK follows it). */
interface HomeListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean
    fun onRestart()
    fun onNewIntent(intent: Intent?)
    fun onBackPressed()
    fun onSaveInstanceState(outState: Bundle?)
    fun onConfigurationChanged(newConfig: Configuration?)
    fun onDestroy()
    fun onPause()
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)
    fun onResume()
    fun onStart()
    fun onStop()
    fun onWindowFocusChanged(hasFocus: Boolean)
}
