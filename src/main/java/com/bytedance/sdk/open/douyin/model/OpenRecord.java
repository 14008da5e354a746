package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;

/**
 * A request to open the Douyin app's record page.
 */
public class OpenRecord {
    public static final int TYPE_REQUEST = 11;

    public static class Request extends BaseReq {
        @Override
        public int getType() {
            return TYPE_REQUEST;
        }
    }
}
