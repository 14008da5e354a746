/*
 * Covers two image flows, with the router set up the way the app does it. The first starts the
 * gallery with GO_TO_PREVIEW, taps an image and runs the preview activity it launched for a
 * result. It then confirms through the right side of the preview's action bar and feeds the
 * preview's result back into the gallery, which must pass the image on as its own result. The
 * second asks the image service to show a two-image list at page 1, checks the viewer's pager, and
 * checks that back finishes the viewer once 500 ms of looper time has passed.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.android.cloudgame.plugin.export.data.ImageInfo;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.plugin.export.interfaces.IViewImageService;
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity;
import com.netease.android.cloudgame.plugin.image.viewer.ImagePreviewActivity;
import com.netease.android.cloudgame.plugin.image.viewer.ImageViewerActivity;
import com.netease.ncg.hex.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

/** The app's image plugin and routes, as the app registers them. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewTest {
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppStart.initRouter(app);
    }

    /** P7: with preview asked for, a tap opens the preview; confirming it hands the image back through the picker. */
    @Test
    public void previewConfirmReturnsTheImageThroughThePicker() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is looked up and discarded before the gallery is built, so the image plugin
        // is in place first.
        PluginManager.getService("image", IViewImageService.class);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(app, ImageGalleryActivity.class).putExtra("GO_TO_PREVIEW", true)).setup().get();
        ImageInfo image = new ImageInfo();
        image.setPath("/sdcard/DCIM/a.jpg");
        gallery.onImageClick(image);
        // With preview asked for, the tap starts the preview for a result instead of finishing the
        // gallery; Robolectric records that start rather than running it.
        Intent previewIntent = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(ImagePreviewActivity.class.getName(), previewIntent.getComponent().getClassName());

        // The recorded intent is replayed into a real ImagePreviewActivity, so the preview sees
        // exactly the extras the gallery sent.
        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, previewIntent).setup().get();
        // actionbar_right_container is the confirm target; clicking it must set RESULT_OK on the
        // preview.
        preview.getCustomActionBar().getContainer()
                .findViewById(com.netease.android.cloudgame.commonui.R.id.actionbar_right_container).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // Robolectric does not carry results between activities by itself, so the preview's result
        // intent is delivered to the gallery by hand.
        shadowOf(gallery).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        ImageInfo picked = shadowOf(gallery).getResultIntent().getParcelableExtra("SELECTED_IMAGE_ITEM");
        assertEquals("/sdcard/DCIM/a.jpg", picked.getPath());
    }

    /** P8: the image service opens the viewer on the asked page of the list; back closes it after its exit animation. */
    @Test
    public void viewerShowsTheAskedPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<ImageInfo> images = new ArrayList<>();
        // Only the url is set on each item.
        for (String url : new String[]{"http://127.0.0.1:1/a.png", "http://127.0.0.1:1/b.png"}) {
            ImageInfo info = new ImageInfo();
            info.setUrl(url);
            images.add(info);
        }
        // Index 1 asks for the second image; the viewer must open its pager on that page.
        PluginManager.getService("image", IViewImageService.class).showImages(host, images, 1);
        Intent started = shadowOf(host).getNextStartedActivity();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, started).setup().get();
        // Advances the main looper clock by 500 ms so delayed posts run before the pager is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, viewer.binding.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.binding.viewPager.getCurrentItem());

        // Back does not finish the viewer at once; finishing is checked only after another 500 ms,
        // which covers the exit animation.
        viewer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(viewer.isFinishing());
    }
}
