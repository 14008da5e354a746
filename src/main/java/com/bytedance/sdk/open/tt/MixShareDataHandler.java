/*
 * Rebuilds a share request for type 7, or a share response for type 8, from the Bundle, hands it
 * to the event handler and returns true. For any other type it returns false without reading the
 * Bundle.
 */
package com.bytedance.sdk.open.tt;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.sdk.open.aweme.share.Share;

/**
 * Mixed-media share (types 7 and 8) travels as a share request and response.
 */
class MixShareDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        if (type == 7) {
            Share.Request req = new Share.Request();
            req.fromBundle(bundle);
            eventHandler.onReq(req);
            return true;
        }
        if (type == 8) {
            Share.Response resp = new Share.Response();
            resp.fromBundle(bundle);
            eventHandler.onResp(resp);
            return true;
        }
        return false;
    }
}
