/*
 * Tests MediaServerUtils on hand-built UDP regions. Measured results are matched to regions by
 * ip:port, each region is judged against the latency and loss it requires, and sorting puts a
 * passing region first. No app start or server is involved, so a plain Application is configured.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.android.cloudgame.gaming.net.MediaServerResponse;
import com.netease.ncg.hex.MediaServerUtils;
import com.netease.ncg.hex.NetworkTestResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** G2: a region is playable only when the measured latency and loss meet what the game needs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaServerSelectionTest {
    /**
     * Every region probes UDP at its ip on port 9000 and requires latency 80 and packet loss 5;
     * the results map is keyed by the same ip:port.
     */
    private static MediaServerResponse region(String name, String ip) {
        MediaServerResponse r = new MediaServerResponse();
        r.setRegion(name);
        r.setNetworkTestMethod("udp");
        r.setUdpIp(Arrays.asList(ip));
        r.setUdpPort("9000");
        r.setLatencyRequired(80);
        r.setPacketLossRequired(5f);
        return r;
    }

    @Test
    public void onlyRegionsWithinTheGamesLimitsPass() {
        List<MediaServerResponse> servers = new ArrayList<>(Arrays.asList(region("far", "10.0.0.1"), region("near", "10.0.0.2")));
        Map<String, NetworkTestResult> results = new HashMap<>();
        results.put("10.0.0.1:9000", new NetworkTestResult("10.0.0.1:9000", 150L, 0.01f, 0L));
        results.put("10.0.0.2:9000", new NetworkTestResult("10.0.0.2:9000", 30L, 0.01f, 0L));

        // far measures 150 against the 80 required and fails, while near measures 30 and passes;
        // with a result for each region, the update returns false.
        assertFalse(MediaServerUtils.updateUdpResults(servers, results));
        assertTrue(MediaServerUtils.hasPassingServer(servers));
        MediaServerUtils.sortServers(servers);
        assertEquals("near", servers.get(0).getRegion());
        assertFalse(servers.get(1).pass());
    }

    @Test
    public void noMeasuredRegionMeansNoPlayableServer() {
        List<MediaServerResponse> servers = new ArrayList<>(Arrays.asList(region("far", "10.0.0.1")));
        // With no result for any region, the update returns true and no region passes.
        assertTrue(MediaServerUtils.updateUdpResults(servers, new HashMap<>()));
        assertFalse(MediaServerUtils.hasPassingServer(servers));
    }
}
