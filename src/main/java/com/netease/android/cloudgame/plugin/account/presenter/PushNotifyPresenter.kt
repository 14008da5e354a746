/*
 * Presents a refreshable, loadable list of NotifyMessage items through the given adapter, and
 * supplies the base presenter with its item identity check, its content check and a descending-id
 * ordering. It is registered on the event bus from attach until detach.
 */
package com.netease.android.cloudgame.plugin.account.presenter

import androidx.lifecycle.LifecycleOwner
import com.netease.android.cloudgame.presenter.RefreshLoadListDataPresenter
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.android.cloudgame.utils.nullToEmpty
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.NotifyMessage

class PushNotifyPresenter(adapter: PushNotifyAdapter) :
    RefreshLoadListDataPresenter<NotifyMessage>(adapter),
    Comparator<NotifyMessage> {
    override fun isContentEqual(o1: NotifyMessage, o2: NotifyMessage): Boolean {
        // Two null ranks count as the same rank.
        return o1.rank == o2.rank
    }

    override fun isItemSame(o1: NotifyMessage, o2: NotifyMessage): Boolean {
        // Identity rests on id alone, so two messages with the same id but different ranks count
        // as one item whose content changed.
        return o1.id.isEqualNonEmpty(o2.id)
    }

    // descending by id
    override fun compare(msg1: NotifyMessage, msg2: NotifyMessage): Int {
        // The arguments are swapped so that larger ids sort first. Ids compare as strings, so "9"
        // ranks ahead of "10".
        return nullToEmpty(msg2.id).compareTo(nullToEmpty(msg1.id))
    }

    override fun detach() {
        super.detach()
        // Unregisters after the base detach, which mirrors attach registering after the base
        // attach.
        EventBusHolder2.instance.unregister(this)
    }

    /**
     * Registers with the event bus only while attached.
     */
    override fun attach(lifecycleOwner: LifecycleOwner) {
        super.attach(lifecycleOwner)
        EventBusHolder2.instance.register(this)
    }
}
