/*
 * Sends one authorization analytics event that carries a fixed set of keys, plus whatever the
 * caller's configurer adds to the builder, then flushes it.
 */
package com.bytedance.sdk.open.douyin.hostdepend.event;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class AuthEventReporter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void sendAuthEvent(String eventName, EventBuilderConfigurer configurer) {
        // The same boxed 1 is used for both is_mobile_auth and client_app_type.
        Integer one = 1;
        if (PatchProxy.proxy(new Object[]{eventName, configurer}, null, changeQuickRedirect, true,
                "eb28386e23d31a9b311dc48fb750ba2a") != null) {
            return;
        }
        OpenEvent.Builder eventBuilder = new OpenEvent.Builder(eventName)
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "other_inside")
                .kv("is_mobile_auth", one)
                .kv("auth_source", "external_tel")
                .kv("sdk_version", "5.2.2-support-rc")
                .kv("client_app_type", one);

        // Runs after the fixed keys are set and before build; configurer is called directly, so it
        // must not be null.
        configurer.configure(eventBuilder);

        eventBuilder.build().flush();
    }

    public interface EventBuilderConfigurer {
        void configure(OpenEvent.Builder eventBuilder);
    }
}
