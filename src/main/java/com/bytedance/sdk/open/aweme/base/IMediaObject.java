package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

/**
 * Media carried by a share request.
 */
public interface IMediaObject {
    void serialize(Bundle bundle);

    void unserialize(Bundle bundle);
}
