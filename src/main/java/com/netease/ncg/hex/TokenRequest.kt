package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** GET of the account's auth token. */
class TokenRequest(url: String) : SimpleHttp.GetRequest<TokenResponse>(url)
