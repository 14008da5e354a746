/*
 * A LoginCallback that passes each result, null included, to a wrapped callback, and does nothing
 * when that callback is null.
 */
package com.netease.ncg.hex;

public final class ForwardingCallback implements LoginCallback {
    public final LoginCallback delegate;

    public ForwardingCallback(LoginCallback loginCallback) {
        delegate = loginCallback;
    }

    @Override
    public void onResult(Boolean restored) {
        LoginCallback loginCallback = delegate;
        if (loginCallback != null) {
            loginCallback.onResult(restored);
        }
    }
}
