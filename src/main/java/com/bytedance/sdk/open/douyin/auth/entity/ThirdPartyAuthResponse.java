/*
 * Maps the one-auth JSON answer onto fields through Gson. The JSON names come from
 * @SerializedName, so Java fields can be renamed, but those names must match the server's keys.
 */
package com.bytedance.sdk.open.douyin.auth.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the one-auth request: data.error_code 0 carries the auth code.
 */
public class ThirdPartyAuthResponse {
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public ThirdPartyAuthData data;

    public static class ThirdPartyAuthData {
        /**
         * When error_code is absent, the int stays 0, which is the same value that marks success.
         */
        @SerializedName("error_code")
        public int errorCode;

        @SerializedName("description")
        public String description;

        @SerializedName("code")
        public String code;

        @SerializedName("ticket")
        public String ticket;
    }
}
