/*
 * Wraps the shared media and writes it into a Bundle together with a flag saying whether it is a
 * video.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

/**
 * The media of a share request.
 */
public class MediaContent {
    private static final String KEY_VIDEO = "_aweme_open_sdk_params_has_video";

    public IMediaObject mMediaObject;

    public void toBundle(Bundle bundle) {
        // With no media object nothing is written, so fromBundle on the same bundle returns null.
        if (mMediaObject != null) {
            bundle.putBoolean(KEY_VIDEO, mMediaObject instanceof VideoObject);
            mMediaObject.serialize(bundle);
        }
    }

    public static MediaContent fromBundle(Bundle bundle) {
        // Only a bundle whose flag is true gives a content. The content is always rebuilt as a
        // VideoObject.
        if (!bundle.getBoolean(KEY_VIDEO)) {
            return null;
        }
        MediaContent content = new MediaContent();
        VideoObject video = new VideoObject();
        video.unserialize(bundle);
        content.mMediaObject = video;
        return content;
    }
}
