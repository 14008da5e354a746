// Stand-in for the Weibo share SDK (the Weibo app is not on the device): share outcome listener.
package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError error);

    void onCancel();
}
