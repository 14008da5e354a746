package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * The auth page that the SMS code panel reports to.
 */
public interface AuthResponseCallback {
    /** Ends the authorization with resp; callerId goes back with it. */
    void onAuthResult(Authorization.Request req, Authorization.Response resp, String callerId);

    /** The panel handed over to web authorization. */
    void onFallbackToWebAuth();
}
