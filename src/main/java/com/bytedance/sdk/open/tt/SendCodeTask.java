/*
 * Asks the server to send a verification code for an auth ticket and reports the result through
 * SendCodeCallback. run() builds a form of fixed fields, the ticket and an encoded empty type,
 * sets a referer header, and posts it synchronously. It must therefore run off the main thread, as
 * TtCallbacks.sendVerifyCode does on a new Thread.
 */
package com.bytedance.sdk.open.tt;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.core.net.OpenHostResponse;
import com.bytedance.sdk.open.douyin.hostdepend.net.OpenNetworkManager;

import java.util.HashMap;
import java.util.Map;

public class SendCodeTask implements Runnable {

    final TtCallbacks ttCallbacks;

    final String ticket;

    final Activity activity;

    final TtCallbacks.SendCodeCallback callback;

    SendCodeTask(TtCallbacks ttCallbacks, String authTicket, Activity activity,
                 TtCallbacks.SendCodeCallback callback) {

        this.ttCallbacks = ttCallbacks;
        this.ticket = authTicket;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {

        String url;
        Map<String, String> headers;
        Map<String, String> params;

        headers = new HashMap<>();
        params = new HashMap<>();
        url = "https://open.douyin.com" + "/passport/open/send_code/";

        params.put("mix_mode", "1");
        // The type field holds the mix-mode encoding of an empty string, sent alongside mix_mode
        // 1.
        params.put("type", MixModeUtils.encode(""));
        params.put("ticket", ticket);
        params.put("aid", "1128");
        params.put("is_open", "0");

        headers.put("referer", "https://open.douyin.com");

        OpenHostResponse response = OpenNetworkManager.with(activity.getApplicationContext()).postUrlEncode(url, headers, params);
        // Only the transport outcome is checked: any successful response with a body counts as
        // success, and onSuccess always receives an empty string rather than the body. Otherwise
        // the callback gets -3 with the transport's message.
        if (!response.isSuccessful() || response.body == null) {

            callback.onFailure(-3, response.message);
        } else {

            callback.onSuccess("");
        }

    }
}
