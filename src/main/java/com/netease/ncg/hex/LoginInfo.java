/*
 * Gson-mapped login response in which each field binds to the JSON key named in its
 * SerializedName. realnameVerifyStatus keeps its default of 1 when the key is absent, because Gson
 * runs the default constructor.
 */
package com.netease.ncg.hex;

import com.google.gson.annotations.SerializedName;

public final class LoginInfo {
    @SerializedName("debug")
    public boolean debug;

    @SerializedName("encrypt")
    public String encrypt;

    @SerializedName("gas_aid")
    public String gasAid;

    @SerializedName("is_new")
    public boolean isNew;

    @SerializedName("token")
    public String token;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("realname_verify_status")
    public int realnameVerifyStatus = 1;
}
