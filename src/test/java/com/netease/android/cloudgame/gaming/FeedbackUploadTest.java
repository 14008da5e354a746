package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.ncg.hex.FileUploader;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** G7: a feedback picture goes to the file store the server setting names, with its upload token. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackUploadTest {
    private CloudGameServer server;
    private File picture;

    @Before
    public void setUp() throws Exception {
        ReporterHolder.init(RuntimeEnvironment.getApplication());
        server = new CloudGameServer().start();
        picture = File.createTempFile("feedback", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3, 4, 5});
        }
    }

    @After
    public void tearDown() {
        server.stop();
        picture.delete();
    }

    private static final class Result implements FileUploader.UploadCallback {
        final CountDownLatch done = new CountDownLatch(1);
        String url;
        int code;

        @Override
        public void onSuccess(String filePath, String url) {
            this.url = url;
            done.countDown();
        }

        @Override
        public void onProgress(String filePath, int progress) {
        }

        @Override
        public void onError(String filePath, int code, String msg) {
            this.code = code;
            done.countDown();
        }
    }

    @Test
    public void pictureIsPostedToTheFileStoreWithItsToken() throws Exception {
        server.answer("POST", "/filestore/cg-image/file/new/", 200, "{\"url\":\"http://127.0.0.1/f/1.png\"}");
        Result result = new Result();
        new FileUploader("cg-image", false).upload(picture.getPath(), "token-1", result);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/f/1.png", result.url);
        CloudGameServer.Received posted = server.received().get(0);
        assertEquals("token-1", posted.headers.get("Authorization").get(0));
        assertTrue(posted.body.startsWith("\u0001\u0002\u0003\u0004\u0005"));
    }

    @Test
    public void refusedUploadReportsTheServerCode() throws Exception {
        server.answer("POST", "/filestore/cg-image/file/new/", 403, "{\"errmsg\":\"bad token\"}");
        Result result = new Result();
        new FileUploader("cg-image", false).upload(picture.getPath(), "expired", result);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(403, result.code);
    }

    /** G7: a picture that is gone by upload time reports an error instead of leaving the caller waiting. */
    @Test
    public void missingPictureReportsAnError() throws Exception {
        picture.delete();
        Result result = new Result();
        new FileUploader("cg-image", false).upload(picture.getPath(), "token-1", result);

        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(-1, result.code);
    }
}
