/*
 * Relays the host Activity's lifecycle and result callbacks to the shared InnerModulesManager.
 * Each method forwards its arguments unchanged to the method of the same name. The host therefore
 * calls the matching method from each of its own Activity overrides.
 */
package com.netease.ntunisdk.modules.api;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.netease.ntunisdk.modules.base.InnerModulesManager;

/**
 * Holds no state, so any number of instances all reach the same manager.
 */
public class LifecycleManager {

    /**
     * The request code is passed as received, so modules can match results to the requests they
     * started.
     */
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        InnerModulesManager.getInst().onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed () {
        InnerModulesManager.getInst().onBackPressed();
    }

    public void onConfigurationChanged (Configuration newConfig) {
        InnerModulesManager.getInst().onConfigurationChanged(newConfig);
    }

    public void onCreate(Bundle savedInstanceState) {
        InnerModulesManager.getInst().onCreate(savedInstanceState);
    }

    public void onDestroy() {
        InnerModulesManager.getInst().onDestroy();
    }

    public void onLowMemory() {
        InnerModulesManager.getInst().onLowMemory();
    }

    public void onNewIntent(Intent intent) {
        InnerModulesManager.getInst().onNewIntent(intent);
    }

    public void onPause() {
        InnerModulesManager.getInst().onPause();
    }

    /**
     * The permission and result arrays are handed over as received. Entry i of grantResults
     * belongs to entry i of permissions.
     */
    public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
        InnerModulesManager.getInst().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        InnerModulesManager.getInst().onRestart();
    }

    public void onRestoreInstanceState (Bundle savedInstanceState) {
        InnerModulesManager.getInst().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * This overload also carries the PersistableBundle, and is forwarded to its own matching
     * manager method.
     */
    public void onRestoreInstanceState (Bundle savedInstanceState, PersistableBundle persistentState) {
        InnerModulesManager.getInst().onRestoreInstanceState(savedInstanceState, persistentState);
    }

    public void onResume () {
        InnerModulesManager.getInst().onResume();
    }

    public void onSaveInstanceState (Bundle outState) {
        InnerModulesManager.getInst().onSaveInstanceState(outState);
    }

    public void onStart () {
        InnerModulesManager.getInst().onStart();
    }

    public void onStop () {
        InnerModulesManager.getInst().onStop();
    }

    public void onUserLeaveHint () {
        InnerModulesManager.getInst().onUserLeaveHint();
    }

    /**
     * Forwards focus gains and losses alike, leaving any filtering to the manager.
     */
    public void onWindowFocusChanged (boolean hasFocus) {
        InnerModulesManager.getInst().onWindowFocusChanged(hasFocus);
    }
}
