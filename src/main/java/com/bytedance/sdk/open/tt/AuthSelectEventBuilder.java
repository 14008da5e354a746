/*
 * Fills an analytics event from an authorization dialog's state: entry point, client key and name,
 * the full and selected permission lists, and the panel type. It adds a fixed is_new_process of 0
 * and a refuse_type of exit.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;

/**
 * 无事件错误码
 * */
public class AuthSelectEventBuilder implements AuthEventReporter.EventBuilderConfigurer {

    final AuthDialog authDialog;

    final String enterFrom;

    final String clientName;

    final String authInfo;

    final String authInfoSelect;

    AuthSelectEventBuilder(AuthDialog authDialog, String enterFrom, String clientName, String authInfo,
      String authInfoSelect) {

        this.authDialog = authDialog;
        this.enterFrom = enterFrom;
        this.clientName = clientName;
        this.authInfo = authInfo;
        this.authInfoSelect = authInfoSelect;
    }

    @Override
    public void configure(OpenEvent.Builder builder) {

        // Unlike the exit builder, authInfoSelect goes in as is, even when null, and no error code
        // or status is added; panel_type is half for the third-party dialog, otherwise full.
        builder.kv("enter_from", enterFrom)
                .kv("client_key", authDialog.request.clientKey)
                .kv("client_name", clientName)
                .kv("auth_info_all", authInfo)
                .kv("auth_info_show", authInfo)
                .kv("auth_info_select", authInfoSelect)
                .kv("is_new_process", 0)
                .kv("refuse_type", "exit")
                .kv("panel_type", authDialog.request.isThridAuthDialog ? "half" : "full");
    }
}
