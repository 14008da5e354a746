package com.bytedance.ttgame.tob.optional.aweme.api.callback;

import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;

/**
 * Receives the result of a Douyin authorization.
 */
public interface AwemeAuthCallback {
    void onResponse(AuthResponse response);
}
