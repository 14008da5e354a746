/*
 * Success callback for the mark-as-read request that posts a ReadAckEvent to the shared event bus.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

object ReadAckCallback : SimpleHttp.SuccessCallback<SimpleHttp.Response> {
  override fun onSuccess(it: SimpleHttp.Response) {
    EventBusHolder2.instance.post(ReadAckEvent())
  }
}
