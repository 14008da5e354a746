/*
 * Handles a successful multi-box user info response. If the current user id or the multi-box key
 * is blank, it shows the fail dialog and stops. Otherwise it stores "userId##key##elapsedRealtime"
 * in the "multi_box_user_list" string set, replacing any earlier entry for that user. It then
 * marks the store as loaded and notifies login.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo
import com.netease.android.cloudgame.network.SimpleHttp

class MultiBoxUserRegistrar<T>(@JvmField val host: MobileMenuMultiBoxView) : SimpleHttp.SuccessListener<T> {

    override fun onSuccess(clazz: T) {
        val info = clazz as MultiBoxUserInfo
        val uid = PluginManager.getPlugin(UserInfoManager::class.java).getCurrentUserId()
        if (uid == null || uid.isBlank()) {
            MobileMenuMultiBoxView.showStartMultiBoxFailDialog(host)
            return
        }
        if (info.multiBoxKey == null || info.multiBoxKey!!.isBlank()) {
            MobileMenuMultiBoxView.showStartMultiBoxFailDialog(host)
            return
        }
        info.userId = uid
        val p: SharedPreferences = host.getContext().getSharedPreferences("cg_multi_box", Context.MODE_PRIVATE)
        val strings = p.getStringSet("multi_box_user_list", null)
        // Works on a copy because the set returned by getStringSet must not be modified.
        val set = if (strings == null) HashSet<String>() else HashSet<String>(strings)
        val data: String = info.userId.toString() + "##" + info.multiBoxKey + "##" + SystemClock.elapsedRealtime()
        // Loops over a copy so entries can be removed from set; for example, an old "42##a##100"
        // is removed before "42##b##900" is added.
        for (s in ArrayList<String>(set)) {
            val split = s.split("##")
            if (split.isNotEmpty() && split.get(0) == info.userId) {
                set.remove(s)
            }
        }
        set.add(data)
        val p1 = host.getContext().getSharedPreferences("cg_multi_box", Context.MODE_PRIVATE)
        val e = p1.edit()
        e.putStringSet("multi_box_user_list", set);
        e.apply()
        MultiBoxUserStore.loaded = true
        PluginManager.getPlugin(LoginService::class.java).notifyLoggedIn()
    }
}
