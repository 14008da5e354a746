// Stand-in for the UniSDK application hook: at attach it starts SdkMgr with the channels named in assets/ntunisdk_config.json, when that file is there.
package com.netease.ntunisdk.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ApplicationHandler {
    static final String CONFIG_ASSET = "ntunisdk_config.json";

    public static void handleOnApplicationAttachBaseContext(Context base, Application app) {
        try (InputStream in = base.getAssets().open(CONFIG_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            SdkMgr.init(app, new JSONObject(out.toString("UTF-8")));
        } catch (Exception e) {
            Log.w("UniSDK", "no channel started: " + e);
        }
    }
}
