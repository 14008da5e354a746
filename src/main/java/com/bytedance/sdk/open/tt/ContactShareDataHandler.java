/*
 * Turns an incoming Bundle into a contact-share request or response, chosen by the type code, and
 * passes it to the event handler. It returns true when the type was handled and false for any
 * other type, leaving that type to another handler.
 */
package com.bytedance.sdk.open.tt;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.sdk.open.douyin.ShareToContact;

class ContactShareDataHandler implements IDataHandler {
    @Override
    public boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler) {
        if (type == ShareToContact.TYPE_REQUEST) {
            ShareToContact.Request req = new ShareToContact.Request();
            req.fromBundle(bundle);
            eventHandler.onReq(req);
            return true;
        }
        if (type == ShareToContact.TYPE_RESPONSE) {
            ShareToContact.Response resp = new ShareToContact.Response();
            resp.fromBundle(bundle);
            eventHandler.onResp(resp);
            return true;
        }
        return false;
    }
}
