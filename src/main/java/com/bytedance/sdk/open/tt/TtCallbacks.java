package com.bytedance.sdk.open.tt;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;

import java.util.List;

public interface TtCallbacks {

    /**
     * Permissions joined with commas, e.g. ["a","b"] gives "a,b"; null or empty gives "".
     */
    static String joinPermissions(List<String> permissions) {
        return permissions == null ? "" : android.text.TextUtils.join(",", permissions);
    }

    /**
     * The authorization request carried in an Intent's extras; null extras give an empty request.
     */
    static Authorization.Request parseRequest(Bundle extras) {
        Authorization.Request request = new Authorization.Request();
        if (extras != null) {
            request.fromBundle(extras);
        }
        return request;
    }

    /** Sends the one-auth request with the SMS code on a background thread. */
    default void authorizeWithCode(Activity activity, Authorization.Request request, String scope, String code,
                                   AuthCallback callback) {
        new Thread(new AuthRequestTask(this, activity, request, scope, code, callback), "open-auth").start();
    }

    /** Asks for an SMS code for the ticket on a background thread. */
    default void sendVerifyCode(Activity activity, String ticket, SendCodeCallback callback) {
        new Thread(new SendCodeTask(this, ticket, activity, callback), "open-send-code").start();
    }

    interface AuthDataCallback {

        void onSuccess(OpenAuthData data);

        void onFailure(int errorCode, String msg);
    }

    interface TokenCallback {

        void onSuccess(String data);

        void onFailure(int errorCode, String msg);
    }

    interface AuthCallback {

        void onSuccess(String authCode, String scopes);

        void onFailure(int errorCode, String authTicket, String msg);
    }

    /**
     * 联系人分享
     *
     * */
    interface ShareContactKeys {

        String KEY_EXTRA = "_aweme_share_contact_params_extra"; //分享联系人传递extra参数的key
        String KEY_SINGLE_IMAGE = "_aweme_open_sdk_share_contacts_single_image_key";
        String KEY_HTML = "_aweme_open_sdk_share_contact_html_key";
        String KEY_TYPE = "_aweme_share_contact_params_type";
        String KEY_STATE = "_aweme_open_sdk_share_contact_state_key";
        String KEY_FROM_ENTRY = "_aweme_share_contact_from_entry";
        String KEY_CLIENT = "_aweme_open_sdk_share_contact_client_key";
        String KEY_INVITE_CARD = "_aweme_open_sdk_share_contact_invite_card_key"; //分享联系人使用的邀请卡
        String KEY_CALLER_PACKAGE = "_aweme_share_contact_caller_package";//分享联系人发起方的packageName
        String KEY_CALLER_LOCAL_ENTRY = "_aweme_share_contact_caller_local_entry";//分享联系人发起方的entryActivity名
        String KEY_ERROR_CODE = "_aweme_share_contact_params_error_code"; //错误码key.
        String KEY_ERROR_MSG = "_aweme_share_contact_params_error_msg"; //错误消息key.
    }

    interface SendCodeCallback {

        void onSuccess(String jsonString);

        void onFailure(int errCode, String errMsg);
    }
}
