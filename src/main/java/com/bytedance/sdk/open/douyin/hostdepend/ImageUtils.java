/*
 * Forwards image loading to the OpenImageService that the host registered with OpenServiceManager,
 * after giving a Robust patch the chance to handle the call.
 */
package com.bytedance.sdk.open.douyin.hostdepend;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ImageUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void loadImage(Context context, LoadImageOptions options) {
        // The target is null and the static flag is true because this is a static method with no
        // instance.
        if (PatchProxy.proxy(new Object[]{context, options}, null, changeQuickRedirect, true,
                "780384783b5285e192dd70c394256f01") != null) {
            return;
        }
        OpenImageService imageService = OpenServiceManager.getInst().getService(OpenImageService.class);
        // If no image service was registered, for example when initConfig got a null config, the
        // call does nothing.
        if (imageService == null) {
            return;
        }
        imageService.loadImage(context, options);
    }
}
