/*
 * Defines the share request (type 3) and the share response (type 4) and the Bundle keys they use.
 * toBundle writes each field into an Android Bundle and fromBundle reads it back, with BaseReq or
 * BaseResp handling the shared fields first. ShareDataHandler picks the class by its type number.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;

import java.util.ArrayList;

/**
 * A share request (type 3) and response (type 4).
 */
public class Share {
    public static final int TYPE_REQUEST = 3;
    public static final int TYPE_RESPONSE = 4;
    /**
     * KEY_STATE is used by both Request.mState and Response.state, so the two share one bundle
     * slot.
     */
    private static final String KEY_REQUIRE_API = "_aweme_open_sdk_params_require_api";
    private static final String KEY_HASHTAGS = "_aweme_open_sdk_params_hashtag_list";
    private static final String KEY_STATE = "_aweme_open_sdk_params_state";

    public static class Request extends BaseReq {
        /** The API level the share needs; 10003 is the plain share. */
        public int requireApi = 10003;
        public ArrayList<String> mHashTagList;
        public String mState;
        public MediaContent mMediaContent;
        public MicroAppInfo mMicroAppInfo;

        @Override
        public int getType() {
            return TYPE_REQUEST;
        }

        @Override
        public void toBundle(Bundle bundle) {
            // Base fields are written first, and this class's keys go into the same bundle after
            // them.
            super.toBundle(bundle);
            bundle.putInt(KEY_REQUIRE_API, requireApi);
            bundle.putStringArrayList(KEY_HASHTAGS, mHashTagList);
            bundle.putString(KEY_STATE, mState);
            // Media and micro-app info are written only when they are set, and each writes its own
            // entries into this same bundle.
            if (mMediaContent != null) {
                mMediaContent.toBundle(bundle);
            }
            if (mMicroAppInfo != null) {
                mMicroAppInfo.serialize(bundle);
            }
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            // getInt returns 0 when the key is missing, so a bundle without it gives requireApi 0,
            // not the default 10003.
            requireApi = bundle.getInt(KEY_REQUIRE_API);
            mHashTagList = bundle.getStringArrayList(KEY_HASHTAGS);
            mState = bundle.getString(KEY_STATE);
            // Both fields are always reassigned here, so whatever these two calls return replaces
            // any earlier values.
            mMediaContent = MediaContent.fromBundle(bundle);
            mMicroAppInfo = MicroAppInfo.unserialize(bundle);
        }
    }

    public static class Response extends BaseResp {
        public String state;

        @Override
        public int getType() {
            return TYPE_RESPONSE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            // Only the base fields and state are written, so the response carries no
            // share-specific data beyond state.
            bundle.putString(KEY_STATE, state);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            state = bundle.getString(KEY_STATE);
        }
    }
}
