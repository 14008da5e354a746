/*
 * Writes one info-level log line under tag "FragmentLifecycle" for each fragment lifecycle
 * callback a FragmentManager reports, naming the fragment by its toString. Every override calls
 * the base implementation first and then logs, and no state is kept between calls. It receives
 * events only after being registered on a FragmentManager, which then delivers the callbacks in
 * lifecycle order from attach to detach.
 */
package com.netease.ncg.hex

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Holds no fields, so one instance can be registered on several FragmentManagers at once.
 */
class FragmentLifecycleLogger : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        super.onFragmentAttached(fm, f, context)
        XLogHelper.i("FragmentLifecycle", "onFragmentAttached $f")
    }

    /**
     * savedInstanceState is non-null here only when the fragment is being recreated from saved
     * state; it is not logged.
     */
    override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
        super.onFragmentCreated(fm, f, savedInstanceState)
        XLogHelper.i("FragmentLifecycle", "onFragmentCreated $f")
    }

    override fun onFragmentActivityCreated(
        fm: FragmentManager,
        f: Fragment,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentActivityCreated(fm, f, savedInstanceState)
        XLogHelper.i("FragmentLifecycle", "onFragmentActivityCreated $f")
    }

    /**
     * Only the fragment is logged; the created view v and the saved state are left out.
     */
    override fun onFragmentViewCreated(
        fm: FragmentManager,
        f: Fragment,
        v: View,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewCreated(fm, f, v, savedInstanceState)
        XLogHelper.i("FragmentLifecycle", "onFragmentViewCreated $f")
    }

    override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
        super.onFragmentStarted(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentStarted $f")
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentResumed $f")
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentPaused $f")
    }

    override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
        super.onFragmentStopped(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentStopped $f")
    }

    /**
     * outState is passed through untouched, so this logger adds nothing to the saved Bundle.
     */
    override fun onFragmentSaveInstanceState(fm: FragmentManager, f: Fragment, outState: Bundle) {
        super.onFragmentSaveInstanceState(fm, f, outState)
        XLogHelper.i("FragmentLifecycle", "onFragmentSaveInstanceState $f")
    }

    override fun onFragmentViewDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentViewDestroyed(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentViewDestroyed $f")
    }

    /**
     * Logged just before onFragmentDetached, which is the last callback a fragment gets here.
     */
    override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
        super.onFragmentDestroyed(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentDestroyed $f")
    }

    override fun onFragmentDetached(fm: FragmentManager, f: Fragment) {
        super.onFragmentDetached(fm, f)
        XLogHelper.i("FragmentLifecycle", "onFragmentDetached $f")
    }
}
