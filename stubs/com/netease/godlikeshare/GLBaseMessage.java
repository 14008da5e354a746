// Stand-in for the GodLike share SDK: the common part of a share message.
package com.netease.godlikeshare;

import android.os.Bundle;

public abstract class GLBaseMessage {
    abstract void toBundle(Bundle bundle);
}
