package com.netease.android.cloudgame.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.gpdd.flerken.AnalyticsHostStandIn;
import com.netease.ncg.hex.AccountPrefUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Starts the app as the device would: the manifest's Application, then the launcher activity,
 * against the cloud-game server stand-in on 127.0.0.1, and prints the texts the screen shows.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppStart {
    public static CloudGameServer server;
    private static AnalyticsHostStandIn analytics;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new CloudGameServer();
        // The app reads the server address when it starts, before any test code runs in it.
        System.setProperty("cloudgame.server", server.baseUrl());
        // What the launch screen's start asks the server: the game's detail, then a ticket.
        server.answer("GET", "/api/v2/games/dzpd_mini_1", 200, "{\"game_code\":\"dzpd_mini_1\",\"name\":\"Mini game\"}");
        server.answer("POST", "/api/v2/users/@me/games-playing", 200,
                "{\"ticket\":\"t-1\",\"region\":\"local\",\"gateway_url\":\"ws://127.0.0.1:9/gateway\"}");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The start's analytics (log hub) host: the launch event goes there over HTTPS. */
    @BeforeClass
    public static void startAnalyticsHost() throws Exception {
        analytics = new AnalyticsHostStandIn();
        System.setProperty("cloudgame.loghub", analytics.url());
    }

    @AfterClass
    public static void stopAnalyticsHost() {
        System.clearProperty("cloudgame.loghub");
        analytics.close();
    }

    /** Measures and lays out the view on a 1080 x 1920 screen. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Visible texts of the view tree, in drawing order. */
    public static List<String> visibleTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Installs an app with a launcher activity on the device; answers that activity. */
    public static ComponentName installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
        return main;
    }

    /** Stores the player u1's login, as a device that signed in before has it. */
    public static void signIn() {
        Bundle login = new Bundle();
        login.putString("UID", "u1");
        login.putString("TOKEN", "tk");
        AccountPrefUtil.getInstance().saveLoginInfo(login);
    }

    public static Activity startHome() {
        initRouter(RuntimeEnvironment.getApplication());
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        return home;
    }

    private static Application routed;

    /**
     * The device's part of ARouter's start: there it finds the router's own classes (its interceptor service) in
     * the dex, which Robolectric has none of; so ARouter starts again, once per app, with them named in its cache.
     */
    public static void initRouter(Application app) {
        if (routed == app) return;
        routed = app;
        PackageInfo info;
        try {
            info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit()
                .putString("LAST_VERSION_NAME", info.versionName)
                .putInt("LAST_VERSION_CODE", info.versionCode)
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                .commit();
        ReflectionHelpers.setStaticField(ARouter.class, "hasInit", false);
        ARouter.init(app);
    }

    /** Lets the app's requests to the stand-in come back and their callbacks run. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Test
    public void start() {
        Activity home = startHome();
        print(home);
        // A new player taps the launch screen's button: the sign-in, then the game.
        System.out.println("== tap " + ((TextView) home.findViewById(com.netease.android.cloudgame.mini.R.id.mini_go_login_text)).getText());
        home.findViewById(com.netease.android.cloudgame.mini.R.id.mini_go_login).performClick();
        settle();
        print(home);
        for (Received r : server.received()) {
            List<String> auth = r.headers.get("Authorization");
            System.out.println("== server: " + r.method + " " + r.path + (auth == null ? "" : " (" + auth.get(0) + ")"));
        }
    }

    private static void print(Activity home) {
        System.out.println("== " + home.getClass().getSimpleName() + " showing " + ((HomeActivity) home).getVisibleFragment());
        for (String text : visibleTexts(home.getWindow().getDecorView())) {
            System.out.println(text);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            for (String text : visibleTexts(dialog.getWindow().getDecorView())) {
                System.out.println(text);
            }
        }
    }
}
