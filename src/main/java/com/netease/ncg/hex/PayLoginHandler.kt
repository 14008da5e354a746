/*
 * Once initialization finishes, it marks privacy as agreed and notifies AppCore. When the login
 * implementation is M_PAY and the host is a HomeActivity, it installs a login activity listener
 * and calls onStart and onResume on it at once. It then reports open and login through the
 * fragment.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.activity.HomeActivity
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl

class PayLoginHandler(private val fragment: QuickFragment) : FinishInitCallback {

    override fun onFinishInit() {
        EnhanceUtils.setPrivacyAgreed(fragment.hostOwner)
        AppCore.onPrivacyAgree()
        if (PluginManager.getPlugin(LoginService::class.java).getLoginImpl() == LoginImpl.M_PAY) {
            (fragment.requireActivity() as? HomeActivity)?.let {
                it.mActivityListener = PluginManager.getPlugin(LoginService::class.java).createActivityListener(fragment.requireActivity())
                it.mActivityListener?.onStart()
                it.mActivityListener?.onResume()
            }
        }

        fragment.reportOpenAndLogin()
    }

}
