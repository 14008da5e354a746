package com.bytedance.sdk.open.tt;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventContract;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Drives the associated auth page: its data, its result events and the response to the caller.
 */
public class AuthManager implements TtCallbacks {
    /** The user closed the page. */
    public static final int ERROR_CANCEL = -2;
    /** The request lacks the ticket or masked phone number the page needs. */
    public static final int ERROR_BAD_REQUEST = -1;

    private final Authorization.Request request;
    private final Activity activity;
    public OpenAuthData authData;

    public AuthManager(Authorization.Request request, Activity activity) {
        this.request = request;
        this.activity = activity;
    }

    public void init() {
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_TRIGGER,
                b -> b.kv("client_key", request.clientKey)
                        .kv("panel_type", request.isThridAuthDialog ? "half" : "full"));
    }

    /** The page's data comes from the request itself: the scopes, ticket and masked phone number. */
    public void requestAuthData(Activity activity, TtCallbacks.AuthDataCallback callback) {
        if (TextUtils.isEmpty(request.authTicket) || TextUtils.isEmpty(request.maskPhoneNumber)
                || TextUtils.isEmpty(request.scope)) {
            callback.onFailure(ERROR_BAD_REQUEST, "ticket, mask phone number or scope is empty");
            return;
        }
        OpenAuthData data = new OpenAuthData();
        data.clientKey = request.clientKey;
        data.clientName = request.callerPackage;
        data.scopes = new ArrayList<>(Arrays.asList(request.scope.split(",")));
        data.maskPhoneNumber = request.maskPhoneNumber;
        data.authTicket = request.authTicket;
        callback.onSuccess(data);
    }

    /** Reports the result of the page. */
    public void handleResponse(Authorization.Request req, Authorization.Response resp, Activity activity) {
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_RESULT,
                b -> b.kv("client_key", req.clientKey)
                        .kv("error_code", resp.errorCode)
                        .kv("status", resp.isSuccess() ? 1 : 0)
                        .kv("panel_type", req.isThridAuthDialog ? "half" : "full"));
    }

    /** Hands the response to the caller's entry activity. */
    public boolean sendResponse(Authorization.Response resp, String callerId) {
        return RemoteActivityStarter.deliver(activity, request.callerPackage, request.callerLocalEntry, resp, callerId);
    }

    /** The user left the page: the caller gets a cancel response and the page closes. */
    public void closeAuth(Activity activity, int pageState) {
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_REFUSE,
                b -> b.kv("client_key", request.clientKey).kv("page_state", pageState));
        Authorization.Response resp = new Authorization.Response();
        resp.errorCode = ERROR_CANCEL;
        resp.state = request.state;
        sendResponse(resp, "");
        activity.finish();
    }
}
