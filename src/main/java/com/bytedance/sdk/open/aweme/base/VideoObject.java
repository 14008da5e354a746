/*
 * Holds the list of video paths and moves it to and from a Bundle under a single key.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Videos to share, as file paths or content URIs.
 */
public class VideoObject implements IMediaObject {
    private static final String KEY_VIDEO_PATHS = "_aweme_open_sdk_params_video_paths";

    public ArrayList<String> mVideoPaths;

    @Override
    public void serialize(Bundle bundle) {
        bundle.putStringArrayList(KEY_VIDEO_PATHS, mVideoPaths);
    }

    @Override
    public void unserialize(Bundle bundle) {
        // A bundle without the key leaves mVideoPaths null rather than empty.
        mVideoPaths = bundle.getStringArrayList(KEY_VIDEO_PATHS);
    }
}
