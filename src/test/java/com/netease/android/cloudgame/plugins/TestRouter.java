package com.netease.android.cloudgame.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The installed build's part of ARouter start-up, which Robolectric has no dex to scan for: the package
 * has a version, and ARouter's cached route map names the router's own route classes.
 */
final class TestRouter {
    private TestRouter() {
    }

    static void init(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
        info.versionName = "1.0";
        info.versionCode = 1;
        shadowOf(app.getPackageManager()).installPackage(info);
        app.getSharedPreferences("SP_AROUTER_CACHE", 0).edit()
                .putStringSet("ROUTER_MAP", new HashSet<>(Arrays.asList(
                        "com.alibaba.android.arouter.routes.ARouter$$Root$$arouterapi",
                        "com.alibaba.android.arouter.routes.ARouter$$Providers$$arouterapi")))
                .putString("LAST_VERSION_NAME", "1.0")
                .putInt("LAST_VERSION_CODE", 1)
                .commit();
        ARouter.init(app);
    }
}
