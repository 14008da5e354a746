/*
 * Watches activity and fragment lifecycles and raises needCheckUpgrade when a game screen appears.
 * The activity path checks each newly created activity against six fixed class names through
 * StringHelpers.classNameMatches. The fragment path checks each fragment about to attach for the
 * Tagged type. Both paths only ever write true, and nothing in this class writes false, so whoever
 * reads the flag must reset it. Each path fires only where this object is registered, with the
 * Application for activities and with a FragmentManager for fragments.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Sets needCheckUpgrade once one of the listed game activities is created or a Tagged fragment is
 * about to attach; the launch screen clears it when it acts on it.
 */
class GameActivityTracker : FragmentManager.FragmentLifecycleCallbacks(), Application.ActivityLifecycleCallbacks {
    /**
     * Latched: once either callback sets it, later game launches leave it unchanged until outside
     * code writes false.
     */
    var needCheckUpgrade = false
    var needRelogin = false

    /**
     * The activity is null-checked because the callback signature allows null, and the OR chain
     * stops at the first class name that matches.
     */
    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        if (activity != null && (
                StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.android.cloudgame.gaming.GameActivity", false, 2, null)
                || StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.android.cloudgame.pc.RuntimeActivity", false, 2, null)
                || StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.android.cloudgame.gaming.MobileActivity", false, 2, null)
                || StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.haima.HMPlayActivity", false, 2, null)
                || StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.redfinger.RFPlayActivity", false, 2, null)
                || StringHelpers.classNameMatches(activity, "activity.javaClass.name",
                    "com.netease.android.cloudgame.plugin.acg.ACGActivity", false, 2, null)
            )
        ) {
            needCheckUpgrade = true
        }
    }

    /**
     * The remaining activity callbacks exist only to satisfy the interface, since only creation
     * affects the flag.
     */
    override fun onActivityStarted(activity: Activity?) {}
    override fun onActivityResumed(activity: Activity?) {}
    override fun onActivityPaused(activity: Activity?) {}
    override fun onActivityStopped(activity: Activity?) {}
    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity?) {}
    /**
     * Runs before the fragment attaches, so the flag is already true by the time the fragment's
     * own onAttach runs.
     */
    override fun onFragmentPreAttached(fm: FragmentManager, f: Fragment, context: Context) {
        if (f is Tagged) {
            needCheckUpgrade = true
        }
    }
}
