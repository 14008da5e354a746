/*
 * Fills an analytics event tagged auth_source external_tel with the entry point, client key, a
 * fixed is_skip_all of 0 and client_app_type of 1. It adds panel_type half for the third-party
 * dialog and full otherwise.
 */
package com.bytedance.sdk.open.tt;

import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;

public class ExternalTelEventBuilder implements AuthEventReporter.EventBuilderConfigurer {

    final AuthDialog authDialog;

    final String enterFrom;

    ExternalTelEventBuilder(AuthDialog authDialog, String enterFrom) {

        this.authDialog = authDialog;
        this.enterFrom = enterFrom;
    }

    @Override
    public void configure(OpenEvent.Builder builder) {

        builder.kv("enter_from", enterFrom)
                .kv("client_key", authDialog.request.clientKey)
                .kv("is_skip_all", 0)
                .kv("auth_source", "external_tel")
                .kv("client_app_type", 1)
                .kv("panel_type", authDialog.request.isThridAuthDialog ? "half" : "full");

    }
}
