package com.netease.ncg.hex

import android.net.Uri
import com.netease.android.cloudgame.network.SimpleHttp

/** GET of the account's single-value settings named in the query; answered as text. */
class UserSingleConfigRequest(val uriBuilder: Uri.Builder, url: String) : SimpleHttp.GetRequest<String>(url)
