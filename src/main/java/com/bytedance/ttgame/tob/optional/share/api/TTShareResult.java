package com.bytedance.ttgame.tob.optional.share.api;

/**
 * How a share ended: errorCode 0 success, -1 failed, -2 cancelled.
 */
public class TTShareResult {
    public int errorCode;
    public int subErrorCode;
    public String errorMsg;
}
