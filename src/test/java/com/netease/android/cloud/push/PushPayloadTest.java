/*
 * Unit checks of Response.from. The op string picks the subclass, an unknown op gives a plain
 * Response, and text that is not JSON, or null, gives null. Further checks cover the validity
 * rules and accessors of several subclasses.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloud.push.data.Response;
import com.netease.android.cloud.push.data.ResponseAuth;
import com.netease.android.cloud.push.data.ResponseGamesPlayingStatus;
import com.netease.android.cloud.push.data.ResponseSupport1080;
import com.netease.android.cloud.push.data.ResponseTopToast;
import com.netease.android.cloud.push.data.ResponseUploadLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushPayloadTest {

    @Test
    public void payloadParsesIntoItsType() {
        String json = "{\"op\":\"top_toast\",\"data\":{\"msg\":\"hi\",\"platforms\":[1,3],\"scene\":1,\"duration\":5}}";
        Response response = Response.from(json);
        assertTrue(response instanceof ResponseTopToast);
        ResponseTopToast toast = (ResponseTopToast) response;
        assertEquals("hi", toast.getMsg());
        // With platforms 1 and 3 and scene 1, the toast must count as valid and as shown in the
        // app.
        assertFalse(toast.isInValid());
        assertTrue(toast.isToastInApp());
        // A duration of 5 in the data must come back as exactly 5.
        assertEquals(5, toast.getDurationMs());
        // jsonString keeps the text passed to from, character for character.
        assertEquals(json, toast.jsonString);
        // The same data under the support_1080 op parses into ResponseSupport1080, which reads the
        // duration the same way.
        ResponseSupport1080 support = (ResponseSupport1080) Response.from(json.replace("top_toast", "support_1080"));
        assertEquals(5, support.getDurationMs());
    }

    @Test
    public void unknownTypeStaysPlainAndBadJsonIsDropped() {
        // assertSame on the class requires exactly Response, not a subclass of it.
        assertSame(Response.class, Response.from("{\"op\":\"nothing_known\"}").getClass());
        // Bad text and null both give null instead of throwing.
        assertNull(Response.from("not json"));
        assertNull(Response.from(null));
    }

    @Test
    public void uploadLogNeedsALaterEnd() {
        ResponseUploadLog same = (ResponseUploadLog) Response.from(
                "{\"op\":\"upload_log\",\"data\":{\"user_id\":\"u\",\"start_time\":5,\"end_time\":5}}");
        // With end equal to start the request is invalid; with end one greater it is valid, so end
        // must be strictly later than start.
        assertFalse(same.isValid());
        ResponseUploadLog later = (ResponseUploadLog) Response.from(
                "{\"op\":\"upload_log\",\"data\":{\"user_id\":\"u\",\"start_time\":5,\"end_time\":6}}");
        assertTrue(later.isValid());
    }

    @Test
    public void playingGameReachesStatusAndSnapshot() {
        ResponseGamesPlayingStatus status = (ResponseGamesPlayingStatus) Response.from(
                "{\"op\":\"games_playing\",\"data\":{\"games_playing\":[{\"game_code\":\"g1\"}]}}");
        // getFirstPlaying gives the first entry of the games_playing array.
        assertEquals("g1", status.getFirstPlaying().getGameCode());
        ResponseAuth auth = (ResponseAuth) Response.from(
                "{\"op\":\"auth\",\"data\":{\"games_playing\":[{\"game_code\":\"g2\"}]}}");
        // An auth payload carries games_playing too; with no queuing data in it, getQueuing is
        // null.
        assertEquals("g2", auth.getPlaying().getGameCode());
        assertNull(auth.getQueuing());
    }
}
