package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** POST of an uploaded log's address, so the server knows where the user's log lies. */
class UploadedLogRequest(url: String) : SimpleHttp.PostRequest<SimpleHttp.Response>(url)
