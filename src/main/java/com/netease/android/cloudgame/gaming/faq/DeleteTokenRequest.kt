/*
 * POST request whose response carries the delete token for DeleteTokenCallback.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.TokenResponse

class DeleteTokenRequest(url: String) : SimpleHttp.PostRequest<TokenResponse>(url)
