/*
 * Event names for analytics of the authorization flow and its SMS-code panel; interface fields are
 * implicitly public static final.
 */
package com.bytedance.sdk.open.douyin.hostdepend.event;

public interface AuthEventContract {

    interface AuthEventNames {
        String AUTH_TRIGGER = "aweme_auth_trigger";

        String AUTH_NOTIFY = "aweme_auth_notify";

        String AUTH_SUBMIT = "aweme_auth_submit";

        String AUTH_REFUSE = "aweme_auth_refuse";

        String AUTH_RESULT = "aweme_auth_result";

        /**
         * The SMS panel events share the prefix aweme_auth_sms_panel_ followed by the panel
         * action.
         */
        String SMS_PANEL_SHOW = "aweme_auth_sms_panel_show";

        String SMS_PANEL_INPUT = "aweme_auth_sms_panel_input";

        String SMS_PANEL_TRIGGER_AUTH = "aweme_auth_sms_panel_trigger_auth";

        String SMS_PANEL_CLICK_CANCEL = "aweme_auth_sms_panel_click_cancel";

        String SMS_PANEL_CLICK_RESEND = "aweme_auth_sms_panel_click_resend";
    }
}
