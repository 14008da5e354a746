package com.bytedance.sdk.open.aweme;

public class CommonConstants {
    /** Which app an API call may go to. */
    public enum InvokeStrategy {
        AUTO,
        DOUYIN_ONLY,
        LITE_ONLY
    }
}
