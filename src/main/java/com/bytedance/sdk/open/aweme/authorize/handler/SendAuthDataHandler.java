/*
 * Rebuilds an authorization request or response from Intent extras and hands it to the event
 * handler. The type decides which one; any other type returns false so that another handler can
 * take it.
 */
package com.bytedance.sdk.open.aweme.authorize.handler;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;

/**
 * Reads an authorization request (type 1) or response (type 2) from extras.
 */
public class SendAuthDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        if (bundle == null || eventHandler == null) {
            return false;
        }
        // The type is taken as given; the bundle's own type key is not read here.
        if (type == Authorization.TYPE_REQUEST) {
            Authorization.Request req = new Authorization.Request();
            req.fromBundle(bundle);
            eventHandler.onReq(req);
            return true;
        }
        if (type == Authorization.TYPE_RESPONSE) {
            Authorization.Response resp = new Authorization.Response();
            resp.fromBundle(bundle);
            eventHandler.onResp(resp);
            return true;
        }
        return false;
    }
}
