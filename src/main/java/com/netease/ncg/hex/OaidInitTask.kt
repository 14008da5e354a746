/*
 * Starts OaidHelper and makes two requests. The UniSDK id callback posts work to the owner's
 * handler that sets the tracker's oaid, sends the launch event, stores the id and schedules
 * PageViewReporter a minute later. The OAID callback only stores the id in DevicesUtils.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.DevicesUtils

class OaidInitTask(val owner: FlerkenPlugin, val userId: String) : Runnable {
    override fun run() {
        OaidHelper.init(CGApp.getApplication())
        OaidHelper.requestUniSDKId(object : OaidCallback {
            override fun onOaidReady(oaid: String?) {
                TLog.d(owner.tag, "Oaid.getUniSDKId onReday, id = $oaid uid = $userId")
                // If owner.handler is null, nothing after the log runs here, and that includes the
                // launch event.
                owner.handler?.post(object : Runnable {
                    override fun run() {
                        owner.eventTracker?.oaid = oaid
                        owner.eventTracker?.track("FLERKEN_launch_app", null)
                        DevicesUtils.setUniSdkId(oaid)
                        val task = PageViewReporter(owner)
                        // Runs one minute after the launch event
                        owner.handler?.postDelayed(task, 60000L)
                    }
                })
            }
        })
        OaidHelper.requestOaid(object : OaidCallback {
            override fun onOaidReady(oaid: String?) {
                TLog.d(owner.tag, "Oaid.getOaid onReday, id = $oaid uid = $userId")
                DevicesUtils.setOaid(oaid)
            }
        })
    }
}
