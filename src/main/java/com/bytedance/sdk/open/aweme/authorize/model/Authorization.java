/*
 * Defines the authorization request and response. Each writes its own fields into a Bundle after
 * BaseReq or BaseResp has written the common ones, and reads them back the same way. The request
 * carries scope, state and related options. The response carries the auth code, state and granted
 * permissions. Both store state under the same key.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * Authorization request (type 1) and response (type 2).
 */
public class Authorization {
    public static final int TYPE_REQUEST = 1;
    public static final int TYPE_RESPONSE = 2;

    /**
     * fromBundle looks values up by these exact strings, so renaming a key stops extras written
     * under the old name from being read.
     */
    private static final String KEY_SCOPE = "_bytedance_params_scope";
    private static final String KEY_STATE = "_bytedance_params_state";
    private static final String KEY_REDIRECT_URI = "_bytedance_params_redirect_uri";
    private static final String KEY_AUTH_TICKET = "_bytedance_params_auth_ticket";
    private static final String KEY_MASK_PHONE = "_bytedance_params_mask_phone_number";
    private static final String KEY_THIRD_DIALOG = "_bytedance_params_third_auth_dialog";
    private static final String KEY_AUTH_CODE = "_bytedance_params_authcode";
    private static final String KEY_GRANTED = "_bytedance_params_granted_permission";

    public static class Request extends BaseReq {
        /** Permissions asked for, comma-separated. */
        public String scope;
        public String state;
        public String redirectUri;
        public String authTicket;
        public String maskPhoneNumber;
        public boolean isThridAuthDialog;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(scope);
        }

        @Override
        public void toBundle(Bundle bundle) {
            // The superclass writes the type and the common caller fields first; the keys below
            // don't clash with them.
            super.toBundle(bundle);
            bundle.putString(KEY_SCOPE, scope);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_REDIRECT_URI, redirectUri);
            bundle.putString(KEY_AUTH_TICKET, authTicket);
            bundle.putString(KEY_MASK_PHONE, maskPhoneNumber);
            bundle.putBoolean(KEY_THIRD_DIALOG, isThridAuthDialog);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            // A key missing from the bundle leaves its string field null and isThridAuthDialog
            // false.
            super.fromBundle(bundle);
            scope = bundle.getString(KEY_SCOPE);
            state = bundle.getString(KEY_STATE);
            redirectUri = bundle.getString(KEY_REDIRECT_URI);
            authTicket = bundle.getString(KEY_AUTH_TICKET);
            maskPhoneNumber = bundle.getString(KEY_MASK_PHONE);
            isThridAuthDialog = bundle.getBoolean(KEY_THIRD_DIALOG);
        }
    }

    public static class Response extends BaseResp {
        public String authCode;
        public String state;
        /** Permissions granted, comma-separated. */
        public String grantedPermissions;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(KEY_AUTH_CODE, authCode);
            bundle.putString(KEY_STATE, state);
            bundle.putString(KEY_GRANTED, grantedPermissions);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            // A missing auth code or state reads back as null; success is judged by errorCode,
            // which the superclass reads.
            super.fromBundle(bundle);
            authCode = bundle.getString(KEY_AUTH_CODE);
            state = bundle.getString(KEY_STATE);
            grantedPermissions = bundle.getString(KEY_GRANTED);
        }
    }
}
