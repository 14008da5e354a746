/*
 * Checks that Response.from chooses the subclass from the payload's op string and reads that
 * subclass's fields out of data.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloud.push.data.Response;
import com.netease.android.cloud.push.data.ResponseMicroExitGame;
import com.netease.android.cloud.push.data.ResponseMicroGuidedPayToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** U7: the mini exit and guided-pay payloads parse into their own types. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MicroPayloadTest {
    @Test
    public void microPayloadsParseIntoTheirTypes() {
        // The op value picks ResponseMicroExitGame, and game_code under data comes back through
        // getGameCode.
        Response exit = Response.from("{\"op\":\"micro_exit_game\",\"data\":{\"game_code\":\"dzpd_mini_1\"}}");
        assertTrue(exit instanceof ResponseMicroExitGame);
        assertEquals("dzpd_mini_1", ((ResponseMicroExitGame) exit).getGameCode());

        Response toast = Response.from("{\"op\":\"micro_guided_pay_toast\",\"data\":{\"msg\":\"m\",\"guided_type\":2}}");
        assertTrue(toast instanceof ResponseMicroGuidedPayToast);
        ResponseMicroGuidedPayToast pay = (ResponseMicroGuidedPayToast) toast;
        assertEquals("m", pay.getMsg());
        // A guided_type of 2 in the payload must equal GUIDED_TYPE_VIP.
        assertEquals(ResponseMicroGuidedPayToast.GUIDED_TYPE_VIP, pay.getGuidedType());
        // The payload has no duration, so getDuration must give its default of 5000.
        assertEquals(5000, pay.getDuration());
    }
}
