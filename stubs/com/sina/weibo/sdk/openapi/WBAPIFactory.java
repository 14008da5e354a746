// Stand-in for the Weibo share SDK (the Weibo app is not on the device): hands the share message to the
// Weibo app when it is installed, and reads its result Intent.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

public final class WBAPIFactory {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new Api(context.getApplicationContext());
    }

    private static final class Api implements IWBAPI {
        private final Context context;
        private AuthInfo authInfo;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            this.authInfo = authInfo;
        }

        /**
         * The flag is ignored, since the body is empty in this stub, unlike the Weibo SDK, which
         * turns its own log output on or off with it.
         */
        @Override
        public void setLoggerEnable(boolean enable) {
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        /**
         * Any installed Weibo app counts as supporting multiple images here, whereas the Weibo SDK
         * also checks that the installed app's version supports them.
         */
        @Override
        public boolean isWBAppSupportMultipleImage() {
            return isWBAppInstalled();
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            if (authInfo == null || !isWBAppInstalled()) {
                return;
            }
            Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
            intent.setPackage(WEIBO_PACKAGE);
            intent.putExtra("_weibo_appKey", authInfo.getAppKey());
            if (message.textObject != null) {
                intent.putExtra("_weibo_message_text", message.textObject.text);
            }
            if (message.mediaObject != null) {
                intent.putExtra("_weibo_message_url", message.mediaObject.actionUrl);
            }
            activity.startActivityForResult(intent, 765);
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || callback == null) {
                return;
            }
            int code = data.getIntExtra("_weibo_resp_errcode", -1);
            if (code == 0) {
                callback.onComplete();
            } else if (code == 1) {
                callback.onCancel();
            } else {
                callback.onError(new UiError(code, data.getStringExtra("_weibo_resp_errstr"), null));
            }
        }
    }
}
