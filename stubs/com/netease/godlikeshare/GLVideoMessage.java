// Stand-in for the GodLike share SDK: a video message, by URL or local file.
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

public class GLVideoMessage extends GLBaseMessage {
    public String content;
    public String videoUrl;
    public String title;
    public String description;
    public byte[] thumbData;
    private Context context;
    private String videoPath;
    private boolean autoCreateVideoUri;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setAutoCreateVideoUri(boolean autoCreateVideoUri) {
        this.autoCreateVideoUri = autoCreateVideoUri;
    }

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString("gl_content", content);
        bundle.putString("gl_video_url", videoUrl);
        bundle.putString("gl_title", title);
        bundle.putString("gl_description", description);
        bundle.putByteArray("gl_thumb", thumbData);
        if (videoPath != null && autoCreateVideoUri) {
            bundle.putString("gl_video_uri", Uri.fromFile(new File(videoPath)).toString());
        }
    }
}
