/*
 * Defines the share-to-contact request (type 5) and response (type 6). Both read and write bundles
 * under the keys in TtCallbacks.ShareContactKeys, on top of the base fields handled by BaseReq and
 * BaseResp. The response also takes its error code and message from those contact keys.
 */
package com.bytedance.sdk.open.douyin;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.tt.TtCallbacks;

/**
 * Share to a Douyin contact: request (type 5) and response (type 6).
 */
public class ShareToContact {
    public static final int TYPE_REQUEST = 5;
    public static final int TYPE_RESPONSE = 6;

    public static class Request extends BaseReq {
        /** An invite card (JSON), shared instead of media when set. */
        public String mInviteCard;
        public String mState;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // The request writes its own type number, 5, under the contact key, but fromBundle
            // does not read it back.
            bundle.putInt(TtCallbacks.ShareContactKeys.KEY_TYPE, getType());
            // Null values are allowed; putString stores null under the key.
            bundle.putString(TtCallbacks.ShareContactKeys.KEY_INVITE_CARD, mInviteCard);
            bundle.putString(TtCallbacks.ShareContactKeys.KEY_STATE, mState);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            mInviteCard = bundle.getString(TtCallbacks.ShareContactKeys.KEY_INVITE_CARD);
            mState = bundle.getString(TtCallbacks.ShareContactKeys.KEY_STATE);
        }
    }

    /**
     * Response does not override toBundle, so it writes only what BaseResp.toBundle writes, and
     * mState is not included.
     */
    public static class Response extends BaseResp {
        public String mState;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // The default is the value the base fromBundle just set, so a missing key keeps it.
            // For example, if the base step set 0 and the key is absent, errorCode stays 0.
            errorCode = bundle.getInt(TtCallbacks.ShareContactKeys.KEY_ERROR_CODE, errorCode);
            // containsKey keeps a missing key from overwriting errorMsg with null, but a key that
            // is present with a null value does clear it.
            if (bundle.containsKey(TtCallbacks.ShareContactKeys.KEY_ERROR_MSG)) {
                errorMsg = bundle.getString(TtCallbacks.ShareContactKeys.KEY_ERROR_MSG);
            }
            mState = bundle.getString(TtCallbacks.ShareContactKeys.KEY_STATE);
        }
    }
}
