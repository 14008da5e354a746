package com.bytedance.ttgame.tob.optional.aweme.api.responce;

/**
 * The answer of a Douyin authorization: an auth code on success, else an error.
 */
public class AuthResponse {
    public String authCode;
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
