/*
 * Posts a one-auth form request and reports the outcome through AuthCallback. run() gathers the
 * caller package's MD5 signatures, client key, scope, state and auth ticket into form fields and
 * adds the encoded SMS code when one is given. It posts them synchronously, so it must run off the
 * main thread, as TtCallbacks.authorizeWithCode does by starting it on a new Thread. Transport
 * failure, an empty body or an unparsable reply each report code -3.
 */
package com.bytedance.sdk.open.tt;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.aweme.utils.Md5Utils;
import com.bytedance.sdk.open.aweme.utils.SignatureUtils;
import com.bytedance.sdk.open.douyin.auth.entity.ThirdPartyAuthResponse;
import com.bytedance.sdk.open.douyin.hostdepend.net.OpenNetworkManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 授权请求Task
 *
 * */
public class AuthRequestTask implements Runnable {

    final TtCallbacks ttCallbacks;

    final Activity activity;

    final Authorization.Request request;

    final String scope;

    final String code;

    final TtCallbacks.AuthCallback callback;

    AuthRequestTask(TtCallbacks callbacks, Activity activity, Authorization.Request request, String scope,
      String code, TtCallbacks.AuthCallback callback) {

        this.ttCallbacks = callbacks;
        this.activity = activity;
        this.request = request;
        this.scope = scope;
        this.code = code;
        this.callback = callback;
    }


    @Override
    public void run() {


        String packageName = request.getCallerPackage();
        // The signatures hashed here belong to the calling package, not to this app, and are
        // packed into the signature field.
        List<String> md5Signs = SignatureUtils.getMd5Signs(activity, packageName);
        String url;
        Map<String, String> params;

        params = new HashMap<>();
        url = "https://open.douyin.com" + "/passport/open/third_party/one_auth/";
        params.put("client_key", this.request.clientKey);
        params.put("redirect_uri", "https://api.snssdk.com/oauth/authorize/callback/");
        // The scope is sent unchanged, and the same string is handed back to onSuccess.
        String sortedScope = this.scope;
        params.put("scope", sortedScope);
        params.put("state", this.request.state);
        String signature = SignatureUtils.packageSignature(md5Signs);
        params.put("signature", signature);
        params.put("device_platform", "android");

        // app_identity is the MD5 hex digest of the caller's package name.
        params.put("app_identity", Md5Utils.hexDigest(request.getCallerPackage()));
        params.put("source", "native");
        params.put("channel", "update");
        params.put("sdk_version", "5.2.2-support-rc");

        params.put("token", request.authTicket);
        // Mix mode and the encoded code are added only for a non-null, non-empty code; otherwise
        // the request carries just the ticket.
        if (code != null && !code.isEmpty()) {

            params.put("mix_mode", "1");
            params.put("code", MixModeUtils.encode(code));
        }
        // Blocking POST with form-encoded params and no extra headers.
        OpenHostResponse response = OpenNetworkManager.with(activity.getApplicationContext()).postUrlEncode(url, null, params);
        // A non-success response or a missing body yields -3 with the transport's message and an
        // empty ticket.
        if (!response.isSuccessful() || response.body == null) {

            callback.onFailure(-3, "", response.message);
        } else {

            String ret = response.body.stringBody();
            if (ret == null) {

                callback.onFailure(-3, "", "network error");
            } else {

                // Malformed JSON or a null resp or data throws here and lands in the catch, so
                // each parse problem becomes -3 with "network error".
                try {

                    Gson gson = new Gson();
                    ThirdPartyAuthResponse resp = gson.fromJson(ret, ThirdPartyAuthResponse.class);
                    ThirdPartyAuthResponse.ThirdPartyAuthData data = resp.data;
                    int respCode = data.errorCode;
                    // errorCode 0 passes the server's code to onSuccess; any other value passes
                    // that code together with the server's ticket and description to onFailure.
                    if (respCode == 0) {

                        callback.onSuccess(data.code, this.scope);
                    } else {

                        callback.onFailure(respCode, data.ticket, data.description);
                    }
                } catch (Exception e) {

                    callback.onFailure(-3, "", "network error");
                }
            }
        }
    }
}
