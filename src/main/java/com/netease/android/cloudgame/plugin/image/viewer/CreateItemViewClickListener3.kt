/*
 * Click handler that reads the clicked view's tag as an Int position and passes it to the
 * adapter's listener, skipping untagged views.
 */
package com.netease.android.cloudgame.plugin.image.viewer

import android.view.View
import com.netease.ncg.hex.NormalImageViewerAdapter

class CreateItemViewClickListener3(
    private val adapter: NormalImageViewerAdapter
) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        p1.tag?.let { tag ->
            adapter.listener?.onItemClick(tag as Int)
        }
    }
}
