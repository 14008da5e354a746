package com.bytedance.sdk.open.aweme.common.handler;

import android.os.Bundle;

/**
 * Turns the extras of one kind of request/response back into objects; false when the type isn't
 * its own.
 */
public interface IDataHandler {
    boolean handle(int type, Bundle bundle, IApiEventHandler eventHandler);
}
