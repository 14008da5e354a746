package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.view.dialog.AnnouncementPresenter
import com.netease.android.cloudgame.network.SimpleHttp

/** An announcement page failed to load: the list may ask again on its next scroll to the end. */
class AnnouncementLoadMoreFailCallback(private val presenter: AnnouncementPresenter) : SimpleHttp.FailCallback {
    override fun onFail(code: Int, msg: String?) {
        XLogHelper.errorTagged("AnnouncementDialog", "load announcements fail, code = $code, msg = $msg")
        presenter.loading = false
    }
}
