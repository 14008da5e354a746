/*
 * HTTP string listener that parses a config response as JSON, logs the parsed object under the
 * client's tag and passes it to an optional callback. A parse error, or an exception thrown by the
 * callback, is logged with its stack instead of being rethrown.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

import org.json.JSONObject;

public final class ConfigResultListener implements SimpleHttp.StringListener {
   public final AccountLogTag client;
   public final ThreadPool.Callback2<JSONObject> callback;

   public ConfigResultListener(AccountLogTag client, ThreadPool.Callback2<JSONObject> callback) {
      super();
      this.client = client;
      this.callback = callback;
   }

   @Override
   public final void onResponse(String response) {
      try {
         JSONObject result = new JSONObject(response);
         XLogHelper.infoTagged(this.client.tag, "get config result: " + result);
         ThreadPool.Callback2<JSONObject> callback = this.callback;
         // A null callback still gets the log line; only the hand-off is skipped.
         if (callback != null) {
            callback.onResult(result);
         }
      } catch (Exception e) {
         XLogHelper.errorStack(this.client.tag, e);
      }
   }
}
