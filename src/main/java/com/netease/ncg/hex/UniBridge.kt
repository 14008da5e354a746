/*
 * Connects game messaging and activity lifecycle events to the Uni SDK manager. dispatchReceive
 * logs each incoming request string and hands it to the cloud handler's receive callback, while
 * setJsMessageSender sets where responses go. sdkCallback forwards each activity event to SdkMgr's
 * shared instance, and its onDestroy tears that instance down and ends the process.
 */
package com.netease.ncg.hex

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import com.netease.ntunisdk.base.SdkMgr
import kotlin.system.exitProcess

object UniBridge {

  val helper = UniCallbackHandler()
  val receiverHolder = UniCloudHandler()
  var tag = "UniManager"

  /**
   * Returns the object itself, for callers that expect an instance accessor.
   */
  val instance: UniBridge
    get() = this

  /** The game-side sender that Uni responses go out through; null detaches it. */
  fun setJsMessageSender(sender: JsMessageSender?) {
    receiverHolder.delegate = sender
  }

  fun dispatchReceive(req: String) {
    XLogHelper.info(receiverHolder.logTag, "onReceive", req)
    // With no receive callback set, the request is only logged and then dropped.
    receiverHolder.receiveCallback?.onReceive(req)
  }

  val sdkCallback: HomeListener = object : HomeListener {
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
      SdkMgr.getInst().handleOnActivityResult(requestCode, resultCode, data)
      // Always reports false after handing the result to the SDK.
      return false
    }

    override fun onRestart() {
      SdkMgr.getInst().handleOnRestart()
    }

    override fun onNewIntent(intent: Intent?) {
      SdkMgr.getInst().handleOnNewIntent(intent)
    }

    override fun onBackPressed() {
      SdkMgr.getInst().handleOnBackPressed()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
      SdkMgr.getInst().handleOnSaveInstanceState(outState)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
      SdkMgr.getInst().handleOnConfigurationChanged(newConfig)
    }

    override fun onDestroy() {
      // The destroy call has to come first, because exitProcess(0) ends the process and nothing
      // after it runs.
      SdkMgr.destroyInst()
      exitProcess(0)
    }

    override fun onPause() {
      SdkMgr.getInst().handleOnPause()
    }

    override fun onRequestPermissionsResult(
      requestCode: Int,
      permissions: Array<out String>?,
      grantResults: IntArray?,
    ) {
      SdkMgr.getInst().handleOnRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
      SdkMgr.getInst().handleOnResume()
    }

    override fun onStart() {
      SdkMgr.getInst().handleOnStart()
    }

    override fun onStop() {
      SdkMgr.getInst().handleOnStop()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
      SdkMgr.getInst().handleOnWindowFocusChanged(hasFocus)
    }
  }
}
