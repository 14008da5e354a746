/*
 * Raw HTTP request for a URL that returns a SimpleHttp.Response; all of its behavior comes from
 * the base constructor.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public class ResponseRequest extends SimpleHttp.RawRequest<SimpleHttp.Response> {
   public ResponseRequest(MobileFragment fragment, String url) {
      super(url);
   }
}
