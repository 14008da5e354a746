// Stand-in for the GodLike share SDK: a music message.
package com.netease.godlikeshare;

import android.os.Bundle;

public class GLMusicMessage extends GLBaseMessage {
    public String musicUrl;
    public String title;
    public String description;
    public String content;
    public byte[] thumbData;

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString("gl_music_url", musicUrl);
        bundle.putString("gl_title", title);
        bundle.putString("gl_description", description);
        bundle.putString("gl_content", content);
        bundle.putByteArray("gl_thumb", thumbData);
    }
}
