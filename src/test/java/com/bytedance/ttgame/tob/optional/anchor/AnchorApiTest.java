/*
 * Serves one fixed anchor JSON from a loopback HttpServer on the video_anchor_info path and routes
 * the webcast host there through RetrofitUtils.setUrlDispatch before FrameworkInit runs. The test
 * checks that AnchorApi.requestAnchorInfo sends nothing until its LiveData is observed. Once
 * observed, exactly one successful ApiResponse must arrive with the anchor title and id, and the
 * query must carry app_cloud_id. The server's handler appends every query string it receives to
 * queries for these checks.
 */
package com.bytedance.ttgame.tob.optional.anchor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.bytedance.ttgame.tob.optional.anchor.api.api.AnchorApi;
import com.bytedance.ttgame.tob.optional.anchor.api.model.DyAnchor;
import com.bytedance.ttnet.utils.RetrofitUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The Douyin webcast host is a stand-in on 127.0.0.1 that answers one anchor. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnchorApiTest {
    private HttpServer server;
    /**
     * Appended by the server's handler, not the test thread; the test sleeps or polls before
     * reading it.
     */
    private final List<String> queries = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/webcast/openapi/gamecp/pad/video_anchor_info/", exchange -> {
            queries.add(exchange.getRequestURI().getQuery());
            // point_icon is sent as an empty object; only anchor_title and anchor_id are checked.
            byte[] body = "{\"anchor_title\":\"Play now\",\"anchor_id\":\"a1\",\"point_icon\":{}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body stream completes the exchange, so the client's read can
            // end.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Requests for the webcast host go to the local server; tearDown passes null for the same
        // host.
        RetrofitUtils.setUrlDispatch("https://webcast-open.douyin.com", "http://127.0.0.1:" + server.getAddress().getPort());
        FrameworkInit.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        RetrofitUtils.setUrlDispatch("https://webcast-open.douyin.com", null);
        server.stop(0);
    }

    /** A23: the anchor info arrives through LiveData once it is observed. */
    @Test
    public void anchorInfoArrivesAsLiveData() throws Exception {
        LiveData<ApiResponse<DyAnchor>> live = AnchorApi.Companion.api().requestAnchorInfo("cloud7", "{}");
        List<ApiResponse<DyAnchor>> results = new ArrayList<>();
        // A 200 ms wait gives any eager request time to reach the server; queries still being
        // empty shows nothing was sent before observation.
        Thread.sleep(200);
        assertTrue(queries.isEmpty());

        live.observeForever(results::add);
        // Polls up to 100 times at 20 ms, idling the main looper each time so a value posted to it
        // reaches the observer.
        for (int i = 0; i < 100 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Exactly one result means a single observation produced a single response.
        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccessful());
        assertEquals("Play now", results.get(0).getBody().getAnchorTitle());
        assertEquals("a1", results.get(0).getBody().getAnchorId());
        assertTrue(queries.get(0).contains("app_cloud_id=cloud7"));
    }
}
