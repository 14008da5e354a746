// Stand-in for TTNet (outside code): what the host hands the network library.
package com.bytedance.ttnet;

import android.content.Context;

public interface ITTNetDepend {
    Context getContext();
}
