// Stand-in for the UniSDK inner-module registry: fans each lifecycle call out to the channel SdkMgr loaded, when there is one.
package com.netease.ntunisdk.modules.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.netease.ntunisdk.base.SdkMgr;

public class InnerModulesManager {
    private static final InnerModulesManager INST = new InnerModulesManager();

    public static InnerModulesManager getInst() {
        return INST;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnBackPressed();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnCreate(savedInstanceState);
    }

    public void onNewIntent(Intent intent) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnNewIntent(intent);
    }

    public void onPause() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnPause();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnRestart();
    }

    public void onResume() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnResume();
    }

    public void onSaveInstanceState(Bundle outState) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnSaveInstanceState(outState);
    }

    public void onStart() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnStart();
    }

    public void onStop() {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnStop();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        SdkMgr mgr = SdkMgr.peekInst();
        if (mgr != null) mgr.handleOnWindowFocusChanged(hasFocus);
    }

    // No loaded channel takes these; they end here.
    public void onDestroy() {
    }

    public void onLowMemory() {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
    }

    public void onUserLeaveHint() {
    }
}
