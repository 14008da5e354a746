/*
 * Receives a share's result, sent once when the share fails or Douyin answers.
 */
package com.bytedance.ttgame.tob.optional.share.api.callback;

import com.bytedance.ttgame.tob.optional.share.api.TTShareResult;

public interface TTShareEventCallback {
    void onShareResultEvent(TTShareResult result);
}
