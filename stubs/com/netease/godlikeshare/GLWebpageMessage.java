// Stand-in for the GodLike share SDK: a web page message.
package com.netease.godlikeshare;

import android.os.Bundle;

public class GLWebpageMessage extends GLBaseMessage {
    public String webpageUrl;
    public String title;
    public String description;
    public String content;
    public byte[] thumbData;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString("gl_webpage_url", webpageUrl);
        bundle.putString("gl_title", title);
        bundle.putString("gl_description", description);
        bundle.putString("gl_content", content);
        bundle.putByteArray("gl_thumb", thumbData);
    }
}
