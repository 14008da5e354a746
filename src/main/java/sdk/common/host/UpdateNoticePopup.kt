/*
 * A popup entry. When PopupManager shows it, it starts UpdateNoticeActivity from CommonCoreData's
 * appContext.
 */
package sdk.common.host

import android.content.Intent
import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.popup.PopupManager
import com.bytedance.ttgame.tob.common.host.main.plugin.update.UpdateNoticeActivity

internal class UpdateNoticePopup : PopupManager.IPopupWindow {
    override fun onShow(id: Int) {
        Logger.d("UpdateNoticeManager", "show update notice activity")

        val core = CommonCoreData.getInstance()
        val activity = core.appContext
        val intent = Intent(activity, UpdateNoticeActivity::class.java)
            .apply {
                // Starting an activity from a context that is not an activity requires NEW_TASK.
                // Assigning flags also replaces any flags set earlier.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        activity.startActivity(intent)
    }
}
