/*
 * SimpleHttp request typed to a plain SimpleHttp.Response, used here for the mark-as-read call.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

class FeedbackRequest(url: String) : SimpleHttp.TypedRequest<SimpleHttp.Response>(url)
