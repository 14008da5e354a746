/*
 * Contract for the account service. It answers login state and identity queries, reads and writes
 * values stored per account key, requests tokens and verification codes, and fetches user info and
 * nickname through callbacks. It also exposes lifecycle hooks for account start, login and stop,
 * the coin balance and remaining time, clearing and refreshing user data, and registration of
 * account listeners.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.db.AccountKey;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

public interface UserInfoManager extends PluginInitListener {

    boolean isLoggedIn();

    String getCurrentUserId();

    boolean isGuest();

    boolean isAutoLogin();

    String getAccountToken(AccountKey key);

    void requestToken(String appKey, String appSecret, SimpleHttp.SuccessCallback<String> callback);

    /**
     * defVal is what the caller receives when the key yields no value.
     */
    int getAccountValue(AccountKey key, int defVal);

    void setAccountVisible(AccountKey key, boolean value);

    boolean checkAccountState(AccountKey key, boolean inState);

    void setAccountStatus(AccountKey key, int value);

    void setAccountString(AccountKey key, String value);

    public void loadNickname(ThreadPool.MainCallback<String> callback);

    void fetchUserInfo(SimpleHttp.ResponseCallback<UserInfoResponse> callback, SimpleHttp.Fail errorCallback);

    void getVerifyCode(String phoneNumber, String extra, SimpleHttp.ResponseCallback<String> successCallback);

    void onAccountStart();

    void onAccountLogin();

    void onAccountStop();

    /**
     * Boxed Long, so implementations may return null rather than a number.
     */
    Long getCoinBalance();

    Long getRemainingTime();

    void clearUserInfo();

    void registerListener(AccountListener accountListener, boolean isPrimary);

    void unregisterListener(AccountListener accountListener);

    void refresh();
}
