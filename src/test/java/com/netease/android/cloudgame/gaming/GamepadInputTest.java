package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.netease.android.cloudgame.gaming.Input.MobileInputView;
import com.netease.android.cloudgame.gaming.core.IRtcReporter;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.RtcReporterImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GamepadInputTest extends Playing {
    /** G15: a gamepad button pressed on the game page goes to the game as its input probe ("0 <event time>"); the game's echo gives the input round trip. */
    @Test
    public void gamepadButtonReachesTheGame() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600}");
        Playing.play();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long now = SystemClock.uptimeMillis();
        MobileInputView input = Playing.home.findViewById(R.id.gaming_mobile_input_view);
        input.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0, 7, 0, 0, InputDevice.SOURCE_GAMEPAD));
        AppStart.settle();
        // The line the game receives is 0 followed by the key event's time, so it must equal 0
        // plus now.
        assertEquals("0 " + now, Playing.gameReceives("0 "));

        // The simulated clock moves 40 ms before the echo, so the measured round trip is 40: the
        // line carries now and comes back at now + 40.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        Playing.gameSends("0 " + now);
        RtcReporterImpl reporter = (RtcReporterImpl) Playing.page.get().getRtcReporter();
        assertEquals(40L, reporter.getRtcProps().get(IRtcReporter.RtcProp.air_rtt));
    }
}
