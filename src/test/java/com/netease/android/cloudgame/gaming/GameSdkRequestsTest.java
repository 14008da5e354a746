/*
 * Checks two game SDK requests that go through Douyin's components. An authorize request wrapped
 * in sendUniReq opens Douyin's web authorize page. Its redirect carrying a code is routed through
 * DouYinEntryActivity, and the code returns to the game in an onReceiveUniResp message. A video
 * share on channel 302 downloads the clip from the stub server and starts Douyin's share screen
 * with a FileProvider content URI. toGame reads the replies and started finds the activities
 * launched.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.DouyinShareHelperTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GameSdkRequestsTest extends Playing {
    /** The next message the game page sends to the game (input 15), decoded. */
    private static JSONObject toGame() throws Exception {
        // After the three-character "15 " prefix, the message is Base64 (NO_WRAP) of UTF-8 JSON;
        // substring(3) drops the prefix before decoding.
        String cmd = Playing.gameReceives("15 ");
        return new JSONObject(new String(Base64.decode(cmd.substring(3), Base64.NO_WRAP), StandardCharsets.UTF_8));
    }

    private static Intent started(String className) {
        // Drains the started-activity queue until an intent's component class matches. Intents
        // passed over are consumed, and null means none matched.
        for (Intent i; (i = shadowOf(Playing.home).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && className.equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** D2, B1: the game's authorize request reaches the douyinshare channel; the web page's code goes back to the game. */
    @Test
    public void gameAuthorizeGetsTheCodeBack() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600}");
        Playing.play();
        String authorize = new JSONObject().put("methodId", "authorize").put("channel", "douyinshare").toString();
        String request = new JSONObject().put("methodId", "cloudCommonExtendFunc")
                .put("params", new JSONObject().put("jsonStr", authorize)).toString();
        // The authorize JSON is nested as strings twice: inside params.jsonStr of a
        // cloudCommonExtendFunc request, which itself goes as p1 of sendUniReq.
        Playing.gameSends("9 " + new JSONObject().put("m", "sendUniReq").put("p1", request));

        Intent web = started(DouYinWebAuthorizeActivity.class.getName());
        assertNotNull(web);
        // The web page is built from the captured intent, so it gets the extras the game's request
        // produced.
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).create().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // A true return means the page's client took the redirect to REDIRECT_URI itself; the
        // query carries the code abc.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                DouYinWebAuthorizeActivity.REDIRECT_URI + "?code=abc&state=ww&scopes=user_info"));
        // The page's next started activity is the hand-off to the entry activity; creating that
        // activity delivers the result.
        Robolectric.buildActivity(DouYinEntryActivity.class, shadowOf(page).getNextStartedActivity()).create();
        AppStart.settle();

        JSONObject reply = toGame();
        assertEquals("onReceiveUniResp", reply.getString("m"));
        // Unwrapping mirrors the request: p1 is parsed, then params.jsonStr is parsed again.
        JSONObject result = new JSONObject(new JSONObject(reply.getString("p1")).getJSONObject("params").getString("jsonStr"));
        assertEquals("abc", result.getString("authCode"));
        // respCode 0 is expected alongside the code.
        assertEquals(0, result.getInt("respCode"));
    }

    /** B12: a video the game shares to channel 302 is downloaded and handed to Douyin's share screen as a FileProvider URI. */
    @Test
    public void gameVideoShareOpensDouyin() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600}");
        AppStart.server.answer("GET", "/clip.mp4", 200, "clip");
        Playing.play();
        ComponentName share = DouyinShareHelperTest.installDouyinShareScreen(Playing.home.getPackageManager());

        String video = new JSONObject().put("type", "TYPE_VIDEO").put("videoUrl", AppStart.server.baseUrl() + "/clip.mp4")
                .put("videoSize", 4).put("shareChannel", 302).toString();
        Playing.gameSends("20 share " + Base64.encodeToString(video.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        Intent started = started(share.getClassName());
        // The download is not finished at once, so this polls up to 20 times at 200 ms (about 4
        // s), settling each time, before the assertion gives up.
        for (int i = 0; i < 20 && started == null; i++) {
            Thread.sleep(200);
            AppStart.settle();
            started = started(share.getClassName());
        }
        assertNotNull(started);
        assertEquals(share, started.getComponent());
        // Only the start of the path list is checked: a content URI under the app's fileprovider
        // authority.
        assertTrue(String.valueOf(started.getStringArrayListExtra("_aweme_open_sdk_params_video_paths"))
                .startsWith("[content://" + Playing.home.getPackageName() + ".fileprovider/"));
    }
}
