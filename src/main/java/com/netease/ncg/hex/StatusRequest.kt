/*
 * Typed HTTP request used for the user status call.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class StatusRequest(url: String) : SimpleHttp.TypedRequest<SimpleHttp.Response>(url)
