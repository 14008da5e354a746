/*
 * Base of every response. It writes the type, error code, message and extra Bundle into a Bundle,
 * and fromBundle reads back all of them except the type.
 */
package com.bytedance.sdk.open.aweme.common.model;

import android.os.Bundle;

/**
 * A response returned to the calling app; errorCode 0 is success.
 */
public abstract class BaseResp {
    public static final String KEY_TYPE = "_bytedance_params_type";
    public static final String KEY_ERROR_CODE = "_bytedance_params_error_code";
    public static final String KEY_ERROR_MSG = "_bytedance_params_error_msg";
    public static final String KEY_EXTRA = "_bytedance_params_extra";

    public int errorCode;
    public String errorMsg;
    public Bundle extras;

    public abstract int getType();

    public boolean isSuccess() {
        return errorCode == 0;
    }

    public boolean isCancel() {
        // -2 marks a cancelled request; it is neither success (0) nor a generic failure.
        return errorCode == -2;
    }

    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt(KEY_ERROR_CODE, errorCode);
        bundle.putString(KEY_ERROR_MSG, errorMsg);
        bundle.putBundle(KEY_EXTRA, extras);
    }

    public void fromBundle(Bundle bundle) {
        // A bundle without the code reads 0, so such a response counts as success.
        errorCode = bundle.getInt(KEY_ERROR_CODE);
        errorMsg = bundle.getString(KEY_ERROR_MSG);
        extras = bundle.getBundle(KEY_EXTRA);
    }
}
