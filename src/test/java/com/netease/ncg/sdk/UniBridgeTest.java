/*
 * Exercises the UniBridge singleton in both directions. dispatchReceive passes game text to the
 * callback registered on the receiver holder, and the holder's sendMessage goes out through
 * whatever JsMessageSender is currently set. The sender is set only after the dispatch and cleared
 * before the second send, so exactly one reply is expected in sent.
 */
package com.netease.ncg.sdk;

import static org.junit.Assert.assertEquals;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.ncg.hex.JsMessageSender;
import com.netease.ncg.hex.UniBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class UniBridgeTest {

    /** D13: a game message reaches the SDK's receive callback; SDK replies go out through the game-side sender until it is detached. */
    @Test
    public void bridgeCarriesMessagesBothWays() {
        List<String> received = new ArrayList<>();
        List<String> sent = new ArrayList<>();
        UniBridge.INSTANCE.getReceiverHolder().registerReceiveCallback(received::add);
        JsMessageSender sender = sent::add;

        UniBridge.INSTANCE.getInstance().dispatchReceive("{\"methodId\":\"cloudInit\"}");
        UniBridge.INSTANCE.setJsMessageSender(sender);
        UniBridge.INSTANCE.getReceiverHolder().sendMessage("{\"code\":0}");
        UniBridge.INSTANCE.setJsMessageSender(null);
        // Sent with no sender set, so it must reach neither list.
        UniBridge.INSTANCE.getReceiverHolder().sendMessage("{\"code\":1}");

        assertEquals("[{\"methodId\":\"cloudInit\"}]", received.toString());
        assertEquals("[{\"code\":0}]", sent.toString());
    }
}
