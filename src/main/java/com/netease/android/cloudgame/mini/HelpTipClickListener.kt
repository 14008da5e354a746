/*
 * On click, shows an acknowledge dialog whose title and HTML content come from the "mini" config,
 * using pay time keys when the flag is set and subscribe time keys otherwise.
 */
package com.netease.android.cloudgame.mini

import android.text.Html
import android.view.View
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MPayDialogFragment

class HelpTipClickListener(private val isHelpPayTime: Boolean) : View.OnClickListener {
    override fun onClick(v: View) {
        var title = GameConfigHolder.getNonEmptyStringOrDefault(
            "mini", if (isHelpPayTime) "help_pay_time_title" else "help_subscribe_time_title", ""
        );
        var content = GameConfigHolder.getNonEmptyStringOrDefault(
            "mini", if (isHelpPayTime) "help_pay_time_content" else "help_subscribe_time_subscribe", ""
        );
        // HTML collapses raw newlines, so each one becomes <br/> first.
        MPayDialogFragment.showIKnowDialog(title, Html.fromHtml(content.replace("\n", "<br/>")), v.context)
    }
}
