/*
 * Raw HTTP request for a URL that returns SimpleHttp.Response, with all behavior from the base
 * class.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class SimpleGetRequest extends SimpleHttp.RawRequest<SimpleHttp.Response> {
   public SimpleGetRequest(String url) {
      super(url);
   }
}
