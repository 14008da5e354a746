package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** POST asking for an SMS code to bind a phone to the account. */
class BindCaptchaRequest(url: String) : SimpleHttp.PostRequest<String>(url)
