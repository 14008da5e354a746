/*
 * Drives the image gallery against a fake media provider that answers every query with the same
 * two rows from one folder. The gallery fills its folder spinner, selecting folder 0 loads that
 * folder's images, and tapping one finishes the activity with that image as its result. setUp
 * wires the app globals, router, provider and image plugin before any activity is built. waitFor
 * polls while draining the main looper, because the adapters are only filled after work posted to
 * the main thread has run.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Spinner;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.plugin.export.data.ImageInfo;
import com.netease.android.cloudgame.plugin.image.gallery.ImageGalleryActivity;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.ReporterHolder;
import com.netease.ncg.hex.ImagePlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** P6: the picker lists the device's images by folder, and a tap hands the chosen image back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageJobsTest {
    /** The device's media store, holding the rows this run inserts. */
    public static class Media extends ContentProvider {
        /**
         * Each row is bucket id, bucket display name, path; both rows share bucket b1, so the
         * gallery sees one folder named Camera holding two images.
         */
        static final String[][] ROWS = {{"b1", "Camera", "/sdcard/DCIM/a.jpg"}, {"b1", "Camera", "/sdcard/DCIM/b.jpg"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores selection, args and sort, so every query gets both rows in table order; that is
         * what makes a.jpg item 0 in the test.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                // Values are built in the order of the projection the caller asked for, so any
                // column list works.
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    String col = projection[i];
                    // Bucket id and bucket name columns get their fields; any other column gets
                    // the path. For example, a projection of BUCKET_ID then DATA yields b1 then
                    // /sdcard/DCIM/a.jpg.
                    values[i] = MediaStore.Images.Media.BUCKET_ID.equals(col) ? row[0]
                            : MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(col) ? row[1] : row[2];
                }
                c.addRow(values);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the same JPEG type.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report zero
            // rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The CGApp statics are set by hand because this run uses a plain Application instead of
        // the app's own class.
        CGApp.application = app;
        // Anything posted through this handler only runs when a test idles the main looper.
        CGApp.mainHandler = new Handler(Looper.getMainLooper());
        ReporterHolder.init(app);
        AppStart.initRouter(app);
        // Registered under the authority media, which is the MediaStore authority, so the
        // gallery's MediaStore queries reach this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        PluginManager.registerPlugin("image", ImagePlugin.class);
        PluginManager.findPlugin("image");
    }

    /**
     * Returns quietly on timeout; the assertion after the call reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void galleryListsFolderImagesAndReturnsTheTappedOne() throws Exception {
        ActivityController<ImageGalleryActivity> c = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)).setup();
        ImageGalleryActivity gallery = c.get();
        Spinner folders = gallery.getDirectorySpinner();
        waitFor(() -> folders.getAdapter() != null);
        assertEquals("Camera", folders.getAdapter().getItem(0));
        // The listener is called directly because nothing touches the spinner here; selecting
        // position 0 starts loading the Camera folder.
        folders.getOnItemSelectedListener().onItemSelected(folders, null, 0, 0);
        // Expects two items because both provider rows share the one folder.
        waitFor(() -> gallery.getImageAdapter().getItems().size() == 2);
        assertEquals("/sdcard/DCIM/a.jpg", gallery.getImageAdapter().getItems().get(0).getPath());

        // Taps the second item so the result can be told apart from item 0; the gallery must
        // finish with RESULT_OK and the image under SELECTED_IMAGE_ITEM.
        gallery.onImageClick(gallery.getImageAdapter().getItems().get(1));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ImageInfo picked = shadowOf(gallery).getResultIntent().getParcelableExtra("SELECTED_IMAGE_ITEM");
        assertNotNull(picked);
        assertEquals("/sdcard/DCIM/b.jpg", picked.getPath());
    }
}
