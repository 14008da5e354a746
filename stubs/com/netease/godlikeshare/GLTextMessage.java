// Stand-in for the GodLike share SDK: a text message.
package com.netease.godlikeshare;

import android.os.Bundle;

public class GLTextMessage extends GLBaseMessage {
    public String text;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString("gl_text", text);
    }
}
