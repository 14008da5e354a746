/*
 * Covers game commands and side services during a session: keyboard, web page, microphone and
 * camera commands, the image pick-and-upload round trip, Douyin share answers, accelerometer
 * forwarding, the multi-box payment offer, stream statistics reports, and the voice engine's error
 * values without its native library. Most tests start the stub servers with USER, call play(),
 * send numbered commands with gameSends, and read replies with gameReceives by prefix.
 * TypedBitmapFactory is a shadow used only by the image test, so that the picked file's type is
 * set when it is decoded.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.util.Base64;
import android.widget.EditText;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;
import com.netease.android.cloudgame.plugin.export.data.ImageInfo;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.cc.voice.CCVoiceEngine;
import com.netease.ncg.hex.DataChannel2;
import com.netease.ncg.hex.DataChannelListener;
import com.netease.ncg.hex.DouyinShareHelperTest;
import com.netease.ncg.hex.ReporterHolder;
import com.netease.ncg.hex.StreamStats;
import com.netease.android.cloudgame.gaming.Input.MobileInputView;
import com.netease.android.cloudgame.gaming.view.menu.MultiBoxClickAction;
import com.netease.ncg.hex.MobileMenuMultiBoxView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.FileOutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest extends Playing {
    /**
     * A user with 3600 seconds of free mobile time, enough for play() to start the game.
     */
    private static final String USER = "{\"user_id\":\"u1\",\"mobile_free_time\":3600}";

    /** G13: the game opens the local keyboard with its text (typing goes back to it), opens a web page, and turns on the microphone and camera. */
    @Test
    public void gameCommandsOpenKeyboardAndPage() throws Exception {
        Playing.startServers(USER);
        Playing.play();
        // "1 0 hello" opens the local keyboard holding "hello"; the "!" typed afterwards comes
        // back as "1 hello!".
        Playing.gameSends("1 0 hello");
        MobileInputView input = Playing.home.findViewById(R.id.gaming_mobile_input_view);
        EditText box = input.serverInputHandler.getKeyboardHolder().getView().getEditText();
        assertEquals("hello", box.getText().toString());
        box.append("!");
        // A non-null result means the page sent a message starting with "1 hello!".
        assertTrue(Playing.gameReceives("1 hello!") != null);

        Playing.gameSends("8 http://127.0.0.1/help");
        // Command 8 starts an activity whose data string is the URL given.
        Intent page = shadowOf(Playing.home).getNextStartedActivity();
        assertEquals("http://127.0.0.1/help", page.getDataString());

        // 10: the microphone is asked for (a permission the app declares); granted, the game view's stream is unmuted
        Playing.gameSends("10");
        // Command 10 first shows the app's audio permission dialog; only its positive button leads
        // to the system request.
        assertTrue(AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(Playing.home.getString(R.string.common_permission_audio_title)));
        ShadowDialog.getLatestDialog().findViewById(com.netease.android.cloudgame.commonui.R.id.common_dialog_positive).performClick();
        String[] asked = shadowOf(Playing.home).getLastRequestedPermission().requestedPermissions;
        assertEquals("android.permission.RECORD_AUDIO", asked[0]);
        // The requested permission must also be one the app's package declares.
        assertTrue(Arrays.asList(Playing.home.getPackageManager().getPackageInfo(Playing.home.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions).contains(asked[0]));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked[0], "android.permission.CAMERA");
        // The grant is set on the application and then delivered by hand to the activity's result
        // callback, as the system would after the request.
        Playing.home.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once the microphone is granted, the game view's stream is no longer muted.
        assertFalse(Playing.page.getGameView().muted);
        // 13: the camera command goes over the game view's own camera session to the stream's data channel
        List<String> camera = new ArrayList<>();
        // A stub channel that reports connected and records every sent string stands in for the
        // stream's channel, so the camera command can be observed.
        Playing.page.getGameView().setStreamChannel(new DataChannel2() {
            @Override public boolean isConnected() { return true; }
            @Override public void send(String data) { camera.add(data); }
            @Override public void setListener(DataChannelListener listener) { }
        });
        Playing.gameSends("13 1");
        // Exactly one message must be sent, and it must contain the "openCamera" key; the list's
        // text is the failure message.
        assertTrue(camera.toString(), camera.size() == 1 && camera.get(0).contains("\"openCamera\""));
    }

    /** G13 code 16, P6: the game asks for an image; the picked one is uploaded with a tip on the page, and its address goes to the game. */
    @Test
    @Config(shadows = TypedBitmapFactory.class)
    public void pickedImageGoesToTheGame() throws Exception {
        Playing.startServers(USER);
        // The token endpoint's up-1 must later appear as the file store's Authorization, and the
        // store's url is what the game should receive.
        AppStart.server.answer("POST", "/api/v2/upload-tokens-by-type", 200, "{\"token\":\"up-1\"}");
        AppStart.server.answer("POST", "/filestore/cg-image/file/new/", 200, "{\"url\":\"http://127.0.0.1/f/pic.png\"}");
        Playing.play();
        Playing.gameSends("16");
        // Command 16 starts a picker for a result; its intent is kept so that the result can be
        // sent back to it.
        Intent picker = shadowOf(Playing.home).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 4×4 PNG is written, so both the decoder and the type detection in
            // TypedBitmapFactory read valid bytes.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageInfo picked = new ImageInfo();
        picked.setPath(image.getPath());
        // The SELECTED_IMAGE_ITEM extra carries the ImageInfo holding the file's path.
        shadowOf(Playing.home).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELECTED_IMAGE_ITEM", picked));
        // The upload tip is checked before settling, while the upload is still under way.
        assertTrue(AppStart.visibleTexts(Playing.home.getWindow().getDecorView()).contains("图片上传中…"));
        AppStart.settle();
        assertEquals("16 http://127.0.0.1/f/pic.png", Playing.gameReceives("16 "));
        // The first file-store request's Authorization is the token from upload-tokens-by-type,
        // which links the two requests.
        assertEquals("up-1", AppStart.server.received().stream().filter(r -> r.path.startsWith("/filestore/")).findFirst().get().headers.get("Authorization").get(0));
    }

    /** B12: the game's video share to Douyin goes to its share screen as a FileProvider URI; Douyin's success answer at the entry page reaches the game, once, after an earlier share was cancelled. */
    @Test
    public void gameShareToDouyinIsAnswered() throws Exception {
        Playing.startServers(USER);
        Playing.play();
        ComponentName douyin = DouyinShareHelperTest.installDouyinShareScreen(Playing.home.getPackageManager());
        // The video sits in the cache dir, so the FileProvider path expected below is
        // cache/clip.mp4.
        File video = new File(Playing.home.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        String share = new JSONObject().put("direct_channel", "DouYin").put("video", video.getPath()).toString();
        // Two share rounds answer with -2 and then 0; each answer carries its own intent's state
        // extra, so it is matched to that share.
        for (int errorCode : new int[]{-2, 0}) {
            Playing.gameSends("9 " + new JSONObject().put("m", "share").put("p1", share));
            Intent sent = shadowOf(Playing.home).getNextStartedActivity();
            assertEquals(douyin, sent.getComponent());
            assertEquals("[content://" + Playing.home.getPackageName() + ".fileprovider/cache/clip.mp4]",
                    String.valueOf(sent.getStringArrayListExtra("_aweme_open_sdk_params_video_paths")));
            DouyinShareHelperTest.answerAtTheEntryPage(Playing.home, sent, sent.getStringExtra("_aweme_open_sdk_params_state"), errorCode);
            AppStart.settle();
        }
        List<JSONObject> results = new ArrayList<>();
        // Reads every "15 " message until none remain, decoding each one and keeping only
        // onShareResult, since other messages can use the same command.
        for (String line; (line = Playing.gameReceives("15 ")) != null; ) {
            JSONObject message = new JSONObject(new String(Base64.decode(line.substring(3), Base64.NO_WRAP), StandardCharsets.UTF_8));
            if ("onShareResult".equals(message.getString("m"))) {
                results.add(new JSONObject(message.getString("p1")));
            }
        }
        // One result only: the -2 round adds none, and the 0 round adds one with code 0 for
        // channel DouYin.
        assertEquals(1, results.size());
        assertEquals("DouYin", results.get(0).getString("channel"));
        assertEquals(0, results.get(0).getInt("code"));
    }

    /** The device's image decoder also names the image's type, as Android's does (Robolectric's leaves it unset). */
    @Implements(BitmapFactory.class)
    public static class TypedBitmapFactory extends ShadowBitmapFactory {
        /**
         * Delegates decoding to Robolectric's shadow, then reopens the file and sets outMimeType
         * from its leading bytes with URLConnection.guessContentTypeFromStream, for example
         * image/png for a PNG header. An IOException leaves outMimeType null. options must be
         * non-null, because it is written to.
         */
        @Implementation
        protected static Bitmap decodeFile(String path, BitmapFactory.Options options) {
            Bitmap bitmap = ShadowBitmapFactory.decodeFile(path, options);
            // The stream is buffered because guessContentTypeFromStream needs mark/reset support
            // and returns null without it.
            try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
                options.outMimeType = URLConnection.guessContentTypeFromStream(in);
            } catch (IOException e) {
                options.outMimeType = null;
            }
            return bitmap;
        }
    }

    /** G15: shaking the device sends the accelerometer's values to the game (command 26). */
    @Test
    public void shakeGoesToTheGame() throws Exception {
        // The accelerometer is registered before the game starts, so it exists when the page looks
        // for sensors.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Playing.startServers(USER);
        Playing.play();
        // The event carries x 1.5, y -2 and z 9, with timestamp 7.
        SensorEvent shake = SensorEventBuilder.newBuilder(accelerometer, new float[] {1.5f, -2f, 9f}).setTimestamp(7).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        AppStart.settle();
        // Command 26 carries the three values printed as floats, so -2f appears as -2.0 and 9f as
        // 9.0.
        assertTrue(Playing.gameReceives("26 1.5 -2.0 9.0") != null);
    }

    /** G16: a player the server lets open no second account is offered payment instead. */
    @Test
    public void multiBoxWithoutRightsOffersPayment() throws Exception {
        Playing.startServers(USER);
        // The multi-box answer is condition 3, which this test treats as "no second-account
        // rights".
        AppStart.server.answer("POST", "/api/v2/game-multiboxing", 200, "{\"condition\":3}");
        Playing.play();
        MobileMenuMultiBoxView menu = new MobileMenuMultiBoxView(Playing.home);
        // The click action is invoked on a fresh menu view, which skips opening the in-game menu.
        new MultiBoxClickAction(menu, Playing.home).invoke(menu);
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Free account multi box info") && texts.contains("Go pay"));
        // No posted body with "operate_type":1 means no second account was opened.
        assertTrue(AppStart.server.posted("/api/v2/game-multiboxing").stream().noneMatch(b -> b.contains("\"operate_type\":1")));
    }

    /** G21: the stream's statistics become reports, sent when the game ends. */
    @Test
    public void streamStatisticsAreReported() throws Exception {
        Playing.startServers(USER);
        Playing.play();
        // Worked values: 30 frames per second, timestamp 3000, and 1310720 bytes received, which
        // is 1.25 × 1048576.
        StreamStats next = new StreamStats();
        next.valid = true;
        next.fpsReceived = 30;
        next.timestamp = 3000;
        next.bytesReceived = 1310720;
        // valid is set true above, so these stats count as a real sample.
        Playing.page.getGameView().setLatestStats(next);
        // Idling the main looper one second lets timed work on it run before the game exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AppStart.settle();
        // exitGame(null) ends the game, which is when the reports are sent.
        Playing.page.get().exitGame(null);
        AppStart.settle();
        // Takes the first rtc_stats event from the reporter's recorded events; get() fails the
        // test if there is none.
        ReporterImpl.Event report = ((ReporterImpl) ReporterHolder.getReporter()).events().stream()
                .filter(e -> e.getName().equals("rtc_stats")).findFirst().get();
        assertEquals("dzpd_mini_1", report.getParams().get("game_code"));
        // The fps value is expected as the Long 30, not an int.
        assertEquals(30L, report.getParams().get("fps_received"));
    }

    /** G22: with no native voice library the engine's calls answer with their error values. */
    @Test
    public void voiceEngineWithoutLibraryAnswersErrors() {
        // Bluetooth permissions are granted first, so the engine's start runs with them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN");
        // Without the native library, start and close answer -2, while control and audio format
        // answer -1.
        assertEquals(-2, CCVoiceEngine.StartCCMini(RuntimeEnvironment.getApplication(), false));
        assertEquals(-1, CCVoiceEngine.ControlMini("mute", 1).code);
        assertEquals(-1, CCVoiceEngine.SetAudioFormat(1));
        assertEquals(-2, CCVoiceEngine.CloseCCMini());
    }
}
