package com.netease.android.cloudgame.gaming.data;

import com.google.gson.annotations.SerializedName;
import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * One account that plays in another box: its user id, pay account name and multi-box key, when it
 * was stored, and whether it is boxing now.
 */
public class MultiBoxUserInfo extends SimpleHttp.Response {
    @SerializedName("_id")
    private String userId;
    @SerializedName("m_pay_username")
    private String mPayUserName;
    @SerializedName("multi_box_key")
    private String multiBoxKey;
    private long elapsedRealtime;
    private boolean multiBoxing;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMPayUserName() {
        return mPayUserName;
    }

    public void setMPayUserName(String mPayUserName) {
        this.mPayUserName = mPayUserName;
    }

    public String getMultiBoxKey() {
        return multiBoxKey;
    }

    public void setMultiBoxKey(String multiBoxKey) {
        this.multiBoxKey = multiBoxKey;
    }

    public long getElapsedRealtime() {
        return elapsedRealtime;
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        this.elapsedRealtime = elapsedRealtime;
    }

    public boolean getMultiBoxing() {
        return multiBoxing;
    }

    public void setMultiBoxing(boolean multiBoxing) {
        this.multiBoxing = multiBoxing;
    }
}
