/*
 * Sets AttractFlowHolder.supportTimeEnabled to whether the response list is non-empty, then runs
 * the wrapped runnable.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class RunnableCallback<T>(val runnable: Runnable) : SimpleHttp.SuccessListener<List<T?>> {
    override fun onSuccess(response: List<T?>) {
        AttractFlowHolder.supportTimeEnabled = !response.isEmpty()

        runnable.run()
    }
}
