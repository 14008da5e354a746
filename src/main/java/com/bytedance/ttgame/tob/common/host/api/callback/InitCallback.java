/*
 * Receives the outcome of initialization; onFailed carries one of these negative codes.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {

    /**
     * error code
     */
    int ERROR_PRE_INIT = -2;
    int ERROR_INIT = -3;
    int ERROR_FORBIDDEN = -4;

    void onSuccess();

    void onFailed(int code, String msg);

}
