// Stand-in for the UniSDK channel manager (sign-in host): loads the channel classes named in its config by reflection and passes calls on.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SdkMgr {
    /** Config key naming the channel classes, comma-separated, the main channel first, e.g. com.netease.ntunisdk.SdkGl. */
    public static final String CHANNEL_CLASS = "CHANNEL_CLASS";
    private static final String BASE_VERSION = "1.8.5";
    private static volatile SdkMgr inst;

    private final SdkBase channel;
    private final List<SdkBase> channels;
    OnLoginDoneListener loginListener;
    OnShareListener shareListener;
    OnExtendFuncListener extendListener;

    private SdkMgr(List<SdkBase> channels) {
        this.channels = channels;
        this.channel = channels.get(0);
    }

    /**
     * Makes each channel named by CHANNEL_CLASS with its (Context) constructor and hands every
     * other config entry to it as a string prop.
     */
    public static synchronized SdkMgr init(Context context, JSONObject config) throws Exception {
        List<SdkBase> channels = new ArrayList<>();
        for (String name : config.getString(CHANNEL_CLASS).split(",")) {
            Class<?> cls = Class.forName(name.trim());
            SdkBase channel = (SdkBase) cls.getConstructor(Context.class).newInstance(context);
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!CHANNEL_CLASS.equals(key)) {
                    channel.setPropStr(key, config.optString(key));
                }
            }
            channels.add(channel);
        }
        inst = new SdkMgr(channels);
        return inst;
    }

    public static SdkMgr getInst() {
        if (inst == null) {
            throw new IllegalStateException("SdkMgr.init was not called");
        }
        return inst;
    }

    public static SdkMgr peekInst() {
        return inst;
    }

    public static void destroyInst() {
        inst = null;
    }

    public static String getBaseVersion() {
        return BASE_VERSION;
    }

    public void setLoginListener(OnLoginDoneListener listener) {
        loginListener = listener;
    }

    public void setShareListener(OnShareListener listener) {
        shareListener = listener;
    }

    public void setExtendFuncListener(OnExtendFuncListener listener) {
        extendListener = listener;
    }

    public void ntInit(OnFinishInitListener listener) {
        for (SdkBase c : channels) {
            c.init(listener);
        }
    }

    /** Hands every channel the activity it works on (the channels cast their context to one). */
    public void setContext(Context context) {
        for (SdkBase c : channels) {
            c.myCtx = context;
        }
    }

    public void ntLogin() {
        channel.login();
    }

    /** The first channel that claims the share's channel (specialShareChannel) shares it, else the main channel. */
    public void ntShare(ShareInfo shareInfo) {
        for (SdkBase c : channels) {
            if (!c.specialShareChannel(shareInfo).isEmpty()) {
                c.share(shareInfo);
                return;
            }
        }
        channel.share(shareInfo);
    }

    /** Every channel gets the call; each answers only what names it or names no channel. */
    public void ntExtendFunc(String json) {
        for (SdkBase c : channels) {
            c.extendFunc(json);
        }
    }

    public String getChannel() {
        return channel.getChannel();
    }

    public String getPropStr(String key) {
        return channel.getPropStr(key);
    }

    public String getPropStr(String key, String def) {
        return channel.getPropStr(key, def);
    }

    public void setPropStr(String key, String value) {
        for (SdkBase c : channels) {
            c.setPropStr(key, value);
        }
    }

    public int getPropInt(String key, int def) {
        return channel.getPropInt(key, def);
    }

    public boolean hasFeature(String key) {
        return channel.hasFeature(key);
    }

    public void handleOnCreate(Bundle savedInstanceState) {
        for (SdkBase c : channels) {
            c.sdkOnCreate(savedInstanceState);
        }
    }

    // The channels here listen to no other lifecycle event; these calls end here.
    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleOnRestart() {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnBackPressed() {
    }

    public void handleOnSaveInstanceState(Bundle outState) {
    }

    public void handleOnConfigurationChanged(Configuration newConfig) {
    }

    public void handleOnPause() {
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void handleOnResume() {
    }

    public void handleOnStart() {
    }

    public void handleOnStop() {
    }

    public void handleOnWindowFocusChanged(boolean hasFocus) {
    }
}
