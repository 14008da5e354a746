/*
 * Shows, on creation, the fragment built from this activity's launch intent, whose extras become
 * that fragment's arguments.
 */
package com.netease.android.cloudgame.pc

import android.os.Bundle
import com.netease.ncg.hex.BaseFragmentActivity

/** Hosts the cloud-PC game screen. */
class RuntimeActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showFragment(RuntimeFragment.createInstance(intent))
    }
}
