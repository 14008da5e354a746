package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** Tells the server a cloud-mobile tip was shown, so it is not shown again. */
class MobileTipsRequest(@JvmField val handler: PaymentBallHandler, url: String) :
    SimpleHttp.PostRequest<SimpleHttp.Response>(url)
