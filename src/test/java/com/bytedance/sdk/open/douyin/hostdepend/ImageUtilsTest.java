/*
 * Checks that ImageUtils.loadImage works only through whatever OpenImageService is registered with
 * the OpenServiceManager singleton. The same options are loaded twice: first with the service set
 * to null, then with a lambda that records the URL. The service is then cleared again, and the
 * list must hold exactly the one URL from the second load.
 */
package com.bytedance.sdk.open.douyin.hostdepend;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.aweme.core.image.LoadImageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** B13: images load only through a registered OpenImageService; with none, nothing happens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageUtilsTest {
    @Test
    public void loadsOnlyThroughARegisteredImageService() {
        Context context = RuntimeEnvironment.getApplication();
        LoadImageOptions options = new LoadImageOptions("http://127.0.0.1/a.png", null);
        List<String> loaded = new ArrayList<>();

        // Clearing first means the first load runs with no service; it must neither throw nor
        // record anything.
        OpenServiceManager.getInst().registerService(OpenImageService.class, null);
        ImageUtils.loadImage(context, options);
        OpenServiceManager.getInst().registerService(OpenImageService.class, (c, o) -> loaded.add(o.url));
        ImageUtils.loadImage(context, options);
        // Resetting the shared singleton keeps this recording lambda out of later tests.
        OpenServiceManager.getInst().registerService(OpenImageService.class, null);

        assertEquals("[http://127.0.0.1/a.png]", loaded.toString());
    }
}
