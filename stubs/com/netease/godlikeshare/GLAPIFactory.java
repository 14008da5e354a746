// Stand-in for the GodLike share SDK: talks to the GodLike app through an Intent; without the app on the device nothing is sent.
package com.netease.godlikeshare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class GLAPIFactory {
    static final String GL_PACKAGE = "com.netease.godlike";
    static final String ACTION_SHARE = "com.netease.godlike.action.SHARE";

    public static IGodLikeOpenApi createGLAPI(final String appId, final Context context) {
        return new IGodLikeOpenApi() {
            private String registeredAppId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return id != null && !id.isEmpty();
            }

            @Override
            public boolean isGLInstalled() {
                return context.getPackageManager().getLaunchIntentForPackage(GL_PACKAGE) != null;
            }

            @Override
            public boolean isGLSupportApi() {
                return getGLAppSupportAPI() > 0;
            }

            @Override
            public int getGLAppSupportAPI() {
                if (!isGLInstalled()) {
                    return 0;
                }
                try {
                    return context.getPackageManager().getPackageInfo(GL_PACKAGE, 0).versionCode;
                } catch (Exception e) {
                    return 0;
                }
            }

            @Override
            public boolean sendRequest(SendMessageToGL.Req req) {
                if (req == null || req.message == null || !isGLInstalled()) {
                    GLLogUtil.d("sendRequest dropped");
                    return false;
                }
                Bundle bundle = new Bundle();
                req.message.toBundle(bundle);
                bundle.putInt("gl_scene", req.scene);
                bundle.putString("gl_app_id", registeredAppId != null ? registeredAppId : appId);
                Intent intent = new Intent(ACTION_SHARE).setPackage(GL_PACKAGE).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
