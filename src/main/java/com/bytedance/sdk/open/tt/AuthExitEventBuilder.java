/*
 * Fills an analytics event for an authorization dialog that was left by exit. The constructor
 * captures the dialog, entry point, client name, permission lists and final response, and
 * configure() copies them into the builder as key-value pairs.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;

public class AuthExitEventBuilder implements AuthEventReporter.EventBuilderConfigurer {

    final AuthDialog authDialog;

    final String enterFrom;

    final String clientName;

    final String authInfo;

    final String authInfoSelect;

    final Authorization.Response response;

    AuthExitEventBuilder(AuthDialog authDialog, String enterFrom, String clientName, String authInfo,
      String authInfoSelect, Authorization.Response response) {

        this.authDialog = authDialog;
        this.enterFrom = enterFrom;
        this.clientName = clientName;
        this.authInfo = authInfo;
        this.authInfoSelect = authInfoSelect;
        this.response = response;
    }

    @Override
    public void configure(OpenEvent.Builder builder) {

        // This one local feeds both is_new_process and is_skip_all, so both are always reported as
        // 0.
        int isSkipAll = 0;
        // auth_info_all and auth_info_show both get authInfo, and a null selection is sent as "".
        // status is 1 only when the response reports success, and panel_type is half for the
        // third-party dialog, otherwise full.
        builder.kv("enter_from", enterFrom)
                .kv("client_key", authDialog.request.clientKey)
                .kv("client_name", clientName)
                .kv("auth_info_all", authInfo)
                .kv("auth_info_show", authInfo)
                .kv("auth_info_select", authInfoSelect != null ? authInfoSelect : "")
                .kv("is_new_process", isSkipAll)
                .kv("refuse_type", "exit")
                .kv("error_code", response.errorCode)
                .kv("status", response.isSuccess() ? 1 : 0)
                .kv("panel_type", authDialog.request.isThridAuthDialog ? "half" : "full")
                .kv("is_skip_all", isSkipAll);
    }
}
