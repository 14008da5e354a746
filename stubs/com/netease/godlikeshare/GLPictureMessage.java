// Stand-in for the GodLike share SDK: a picture message, by file URIs, paths or encoded bytes.
package com.netease.godlikeshare;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GLPictureMessage extends GLBaseMessage {
    private List<Uri> imagesUri;
    private List<String> imagesPath;
    private List<byte[]> imagesData;
    private String text;
    private Context context;

    public Uri getFileUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }

    public void setImagesUri(List<Uri> imagesUri) {
        this.imagesUri = imagesUri;
    }

    public void setImagesPath(List<String> imagesPath) {
        this.imagesPath = imagesPath;
    }

    public void setImagesData(List<byte[]> imagesData) {
        this.imagesData = imagesData;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    void toBundle(Bundle bundle) {
        bundle.putString("gl_text", text);
        if (imagesUri != null) {
            bundle.putParcelableArrayList("gl_images_uri", new ArrayList<>(imagesUri));
        }
        if (imagesPath != null) {
            bundle.putStringArrayList("gl_images_path", new ArrayList<>(imagesPath));
        }
        if (imagesData != null) {
            for (int i = 0; i < imagesData.size(); i++) {
                bundle.putByteArray("gl_image_" + i, imagesData.get(i));
            }
        }
    }
}
