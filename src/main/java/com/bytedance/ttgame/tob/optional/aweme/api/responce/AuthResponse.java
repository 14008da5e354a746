package com.bytedance.ttgame.tob.optional.aweme.api.responce;

/**
 * Result of a Douyin authorization; errorCode 0 is success and then authCode holds the code.
 */
public class AuthResponse {
    public String authCode;
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
