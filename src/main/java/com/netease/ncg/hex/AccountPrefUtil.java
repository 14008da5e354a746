package com.netease.ncg.hex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account as stored on the device: user id, token and login flags, and the
 * request headers that follow from them.
 */
public final class AccountPrefUtil {
    private static final String PREFS = "account_pref";
    private static volatile AccountPrefUtil instance;

    public final SharedPreferences prefs;
    public final SharedPreferences preferences;

    private AccountPrefUtil(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        preferences = prefs;
    }

    public static AccountPrefUtil getInstance() {
        if (instance == null) {
            synchronized (AccountPrefUtil.class) {
                if (instance == null) {
                    instance = new AccountPrefUtil(ReporterHolder.getContext());
                }
            }
        }
        return instance;
    }

    /** Reads the stored account once at start-up. */
    public void load() {
        prefs.getAll();
    }

    /** Stores a login: the bundle's UID, TOKEN, Full_Encrypt, IS_DEBUG and URL. */
    public void saveLoginInfo(Bundle info) {
        prefs.edit()
                .putString("UID", info.getString("UID"))
                .putString("TOKEN", info.getString("TOKEN"))
                .putString("Full_Encrypt", info.getString("Full_Encrypt"))
                .putBoolean("IS_DEBUG", info.getBoolean("IS_DEBUG"))
                .putString("URL", info.getString("URL"))
                .commit();
    }

    public String getUserId() {
        return prefs.getString("UID", null);
    }

    public String getUid() {
        return getUserId();
    }

    public String getAccountId() {
        return getUserId();
    }

    public String getToken() {
        return prefs.getString("TOKEN", null);
    }

    public String getAuthInfo() {
        return prefs.getString("Full_Encrypt", null);
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public boolean isEnabled() {
        return isLoggedIn();
    }

    public boolean useApiV2() {
        return prefs.getBoolean("USE_API_V2", true);
    }

    public boolean hasAgreedProtocol() {
        return prefs.getBoolean("AGREED_PROTOCOL", false);
    }

    /** Whether the launcher's network-test dialog was shown in this run (GamingPlugin.initNetworkTests sets it). */
    public boolean isDialogShown() {
        return ((GameLauncher.DefaultLauncher) GameLauncher.getInstance()).dialogShown;
    }

    /** Headers every request of a guest carries. */
    public Map<String, String> getGuestHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Platform", "android");
        return headers;
    }

    /** The guest headers plus the signed-in user's id. */
    public Map<String, String> getLoginHeaders() {
        Map<String, String> headers = getGuestHeaders();
        String uid = getUserId();
        if (uid != null) {
            headers.put("X-User-Id", uid);
        }
        return headers;
    }
}
