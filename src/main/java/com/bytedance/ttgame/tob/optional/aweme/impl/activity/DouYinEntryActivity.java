/*
 * A pass-through Activity with no UI. onCreate hands the launching Intent to the Douyin open API,
 * which answers through onResp, and then finishes at once. Share and authorization results are
 * routed separately, and the stored auth callback is cleared before use so it fires at most once
 * per registration.
 */
package com.bytedance.ttgame.tob.optional.aweme.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.bytedance.ttgame.tob.optional.aweme.api.responce.AuthResponse;
import com.bytedance.ttgame.tob.optional.share.impl.ShareService;
import com.netease.ncg.hex.DouyinShareHelper;

import jaldalix.optional.aweme.DouYinAuthManager;

/**
 * Receives the open SDK's answers: an authorization result goes to the callback DouYinAuthManager
 * holds, a share result to the share ShareService keeps when it carries that service's mark, else
 * (on success) to the page share's DouyinShareHelper.
 */
public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DouYinOpenApi api = DouYinOpenApiFactory.create(this);
        if (api != null) {
            api.handleIntent(getIntent(), this);
        }
        // Finishing happens even when no API could be created, so the Activity does not linger.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof Share.Response) {
            // The state field tells a share started by ShareService apart from other shares. That
            // service receives both errors and successes.
            if (ShareService.SHARE_STATE.equals(((Share.Response) resp).state)) {
                ShareService.finishShare(resp.errorCode, resp.errorMsg);
            } else if (resp.errorCode == 0) {
                // a page share's success goes to its DouyinShareHelper
                sendBroadcast(new Intent(DouyinShareHelper.ACTION_STAY).setPackage(getPackageName()));
            }
        }
        AwemeAuthCallback callback = DouYinAuthManager.getInstance().getAuthCallback();
        // Answers that are not authorizations, including share results, stop here and leave any
        // pending auth callback in place.
        if (callback == null || !(resp instanceof Authorization.Response)) {
            return;
        }
        // Clearing the callback before calling it means a second authorization response finds no
        // callback and is dropped.
        DouYinAuthManager.getInstance().setAuthCallback(null);
        AuthResponse response = new AuthResponse();
        response.errorCode = resp.errorCode;
        response.errorMsg = resp.errorMsg;
        response.authCode = ((Authorization.Response) resp).authCode;
        callback.onResponse(response);
    }

    @Override
    public void onErrorIntent(Intent intent) {
    }
}
