package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * GET of one order's state, for the order just paid.
 */
class OrderStatusRequest(val order: PayOrder, url: String) : SimpleHttp.GetRequest<OrderDetail>(url)
