/*
 * Drives LoginUniPlugin the way the game does. fromGame Base64-encodes a JSON message and hands it
 * to onData, and the delegate attached in setUp decodes each outgoing payload back into JSON and
 * stores it in sent. Each test then checks the plugin's replies, so every assertion relies on
 * replies passing through onMessage.
 */
package com.netease.ncg.hex;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.netease.android.cloudgame.plugin.export.interfaces.BizType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** P10: the game's {"m": ...} messages reach LoginUniPlugin over the MPay channel and its answers go back. */
@RunWith(RobolectricTestRunner.class)
public class LoginUniPluginTest {
    /**
     * Filled only by the delegate's onMessage; JUnit makes a new test instance per test method, so
     * the list starts empty in each test.
     */
    private final List<JSONObject> sent = new ArrayList<>();
    private LoginUniPlugin plugin;

    @Before
    public void setUp() {
        plugin = new LoginUniPlugin(BizType.OFFICIAL);
        plugin.attach(null, new GameBridgeDelegate() {
            @Override
            public void onMessage(String data) {
                try {
                    // Payloads use NO_WRAP in both directions; a payload that is not valid Base64
                    // JSON fails the test through the AssertionError below instead of being
                    // skipped.
                    sent.add(new JSONObject(new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onExitGame(boolean close, Runnable afterExitGame) {
                // Runs the continuation at once, so any exit path in the plugin finishes
                // synchronously within the call.
                afterExitGame.run();
            }
        });
    }

    private void fromGame(String json) {
        plugin.onData(Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    @Test
    public void abilityRequestIsAnsweredOverTheChannel() throws Exception {
        fromGame("{\"m\":\"getAbility\",\"p1\":\"ABILITY_GENERAL_MESSAGE\"}");
        assertEquals(1, sent.size());
        assertEquals("onGetAbility", sent.get(0).getString("m"));
        assertEquals("file_token", sent.get(0).getString("p1"));
    }

    @Test
    public void clientConnectedIsSentOnce() throws Exception {
        fromGame("{\"m\":\"dataChannelReady\"}");
        // The repeated message must not bring a second reply, so the size stays 1.
        fromGame("{\"m\":\"dataChannelReady\"}");
        assertEquals(1, sent.size());
        assertEquals("onNewClientConnected", sent.get(0).getString("m"));
    }
}
