/*
 * Defines the common ability request and response. The request adds only an int commonType to the
 * fields BaseReq writes, and the response adds nothing to BaseResp.
 */
package com.bytedance.sdk.open.aweme.commonability;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

/**
 * A common ability request (type 9) and response (type 10).
 */
public class CommonAbility {
    public static final int TYPE_REQUEST = 9;
    public static final int TYPE_RESPONSE = 10;
    private static final String KEY_COMMON_TYPE = "_aweme_open_sdk_params_common_type";

    /**
     * checkArgs is not overridden, so every such request passes the check in
     * RemoteActivityStarter.start.
     */
    public static class Request extends BaseReq {
        public int commonType;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(KEY_COMMON_TYPE, commonType);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // A bundle without the key reads back commonType as 0.
            commonType = bundle.getInt(KEY_COMMON_TYPE);
        }
    }

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }
    }
}
