/*
 * Rebuilds a Share request or response from an incoming Bundle by its type number and passes it to
 * the event handler's onReq or onResp. It returns true only when one of the two was dispatched.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;

public class ShareDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        // A missing bundle or handler dispatches nothing and reports false.
        if (bundle == null || eventHandler == null) {
            return false;
        }
        if (type == Share.TYPE_REQUEST) {
            Share.Request req = new Share.Request();
            // fromBundle runs before dispatch, so the handler receives a fully filled object.
            req.fromBundle(bundle);
            eventHandler.onReq(req);
            return true;
        }
        if (type == Share.TYPE_RESPONSE) {
            Share.Response resp = new Share.Response();
            resp.fromBundle(bundle);
            eventHandler.onResp(resp);
            return true;
        }
        // Any type other than 3 or 4 is left alone and reported as unhandled.
        return false;
    }
}
