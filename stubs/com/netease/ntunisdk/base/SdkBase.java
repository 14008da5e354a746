// Stand-in for the UniSDK channel base class (sign-in host): keeps props, features and login state and reports results to SdkMgr's listeners.
package com.netease.ntunisdk.base;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class SdkBase {
    protected Context myCtx;
    private final Map<String, String> props = new HashMap<>();
    private final Map<String, Boolean> features = new HashMap<>();

    public SdkBase(Context context) {
        myCtx = context;
    }

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract void checkOrder(OrderInfo orderInfo);

    public abstract void openManager();

    public abstract void upLoadUserInfo();

    public abstract String getChannel();

    public abstract String getLoginUid();

    public abstract String getLoginSession();

    public abstract String getSDKVersion();

    protected abstract String getUniSDKVersion();

    public void sdkOnCreate(Bundle savedInstanceState) {
    }

    public void setDebugMode(boolean isDebug) {
    }

    public void share(ShareInfo shareInfo) {
        shareFinished(false);
    }

    protected String specialShareChannel(ShareInfo shareInfo) {
        return "";
    }

    public boolean hasPlatform(String platform) {
        return false;
    }

    public void extendFunc(String param) {
    }

    public String getPropStr(String key) {
        return getPropStr(key, "");
    }

    public String getPropStr(String key, String def) {
        String value = props.get(key);
        return value != null ? value : def;
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public int getPropInt(String key, int def) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (Exception e) {
            return def;
        }
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public void setFeature(String key, boolean value) {
        features.put(key, value);
    }

    public boolean hasFeature(String key) {
        Boolean value = features.get(key);
        return value != null && value;
    }

    public boolean hasLogin() {
        return getPropInt("LOGIN_STAT", 0) == 1;
    }

    /**
     * Code 0 marks the account signed in; the result goes to the login listener of SdkMgr.
     */
    protected void loginDone(int code) {
        if (code == 0) {
            setPropInt("LOGIN_STAT", 1);
        }
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null && mgr.loginListener != null) {
            mgr.loginListener.loginDone(code);
        }
    }

    protected void shareFinished(boolean success) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null && mgr.shareListener != null) {
            mgr.shareListener.onShareFinished(success);
        }
    }

    protected void extendFuncCall(String result) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null && mgr.extendListener != null) {
            mgr.extendListener.onExtendFuncCall(result);
        }
    }
}
