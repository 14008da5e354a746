package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/**
 * POST /api/v2/upload-tokens: a token the file store takes for one upload.
 */
class UploadTokenRequest(url: String) : SimpleHttp.PostRequest<TokenResponse>(url)
