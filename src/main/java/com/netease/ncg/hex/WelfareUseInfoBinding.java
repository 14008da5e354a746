package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one text row of the welfare list (layout gaming_welfare_use_info_item).
 */
public final class WelfareUseInfoBinding {
    public final TextView rootView;

    public WelfareUseInfoBinding(TextView root) {
        this.rootView = root;
    }

    public TextView getRoot() {
        return rootView;
    }

    public static WelfareUseInfoBinding bind(View rootView) {
        return new WelfareUseInfoBinding((TextView) rootView);
    }
}
