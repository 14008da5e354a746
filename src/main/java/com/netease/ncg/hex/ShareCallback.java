/*
 * Adapter that passes a share result to the web view's share handler, together with the activity
 * captured at construction.
 */
package com.netease.ncg.hex;

import android.app.Activity;

import com.netease.android.cloudgame.enhance.share.ShareStruct;
import com.netease.android.cloudgame.web.NWebView;

public final class ShareCallback implements ShareStruct.ShareListener {
   public final NWebView.ShareHandler callback;
   public final Activity activity;

   public ShareCallback(NWebView.ShareHandler callback, Activity activity) {
      super();
      this.callback = callback;
      this.activity = activity;
   }

   @Override
   public final void onResult(ShareStruct.ShareResult result) {
      this.callback.onShareResult(this.activity, result);
   }
}
