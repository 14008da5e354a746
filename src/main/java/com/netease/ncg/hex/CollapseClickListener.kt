/*
 * Hides the host's button layout at once on click, cancelling its running animation first.
 */
package com.netease.ncg.hex

import android.view.View

internal class CollapseClickListener(private val host: AnimatedContainer) : View.OnClickListener {

    override fun onClick(v: View?) {
        host.buttonLayout!!.animate().cancel()
        host.buttonLayout!!.visibility = View.GONE
    } // onClick
}
