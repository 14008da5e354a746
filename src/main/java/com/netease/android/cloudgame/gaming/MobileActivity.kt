package com.netease.android.cloudgame.gaming

import android.os.Bundle
import com.netease.ncg.hex.BaseFragmentActivity
import com.netease.ncg.hex.MobileFragment

/** Hosts the cloud-phone screen when a launch is not taken by the home screen; extra "request". */
class MobileActivity : BaseFragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = MobileFragment()
        fragment.arguments = Bundle().apply { putSerializable("request", intent.getSerializableExtra("request")) }
        showFragment(fragment)
    }
}
