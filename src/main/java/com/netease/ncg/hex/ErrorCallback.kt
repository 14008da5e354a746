/*
 * Failure callback for SimpleHttp requests that ignores every error code and message.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

object ErrorCallback : SimpleHttp.FailureCallback {
  override fun onFailure(code: Int, message: String) {

  }
}
