package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Tells the server a cloud-pc tip was shown, so it is not shown again. */
class PcTipsRequest(@JvmField val handler: PaymentBallHandler, url: String) :
    SimpleHttp.PostRequest<SimpleHttp.Response>(url)
