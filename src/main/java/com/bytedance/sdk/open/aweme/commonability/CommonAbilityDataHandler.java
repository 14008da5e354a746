/*
 * Rebuilds a common ability request (type 9) or response (type 10) from extras and passes it to
 * the event handler. Other types return false so another handler can try.
 */
package com.bytedance.sdk.open.aweme.commonability;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;

public class CommonAbilityDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        // A null bundle or handler is refused before any object is built.
        if (bundle == null || eventHandler == null) {
            return false;
        }
        if (type == CommonAbility.TYPE_REQUEST) {
            CommonAbility.Request req = new CommonAbility.Request();
            req.fromBundle(bundle);
            eventHandler.onReq(req);
            return true;
        }
        if (type == CommonAbility.TYPE_RESPONSE) {
            CommonAbility.Response resp = new CommonAbility.Response();
            resp.fromBundle(bundle);
            eventHandler.onResp(resp);
            return true;
        }
        return false;
    }
}
