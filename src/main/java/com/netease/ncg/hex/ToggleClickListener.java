/*
 * Click listener that sets the target's result to Boolean.TRUE on every click and has no path that
 * sets false.
 */
package com.netease.ncg.hex;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {

    public final PermissionResult target;

    public ToggleClickListener(PermissionResult target) {
        this.target = target;
    }

    /**
     * 点击时调用
     */
    @Override
    public final void onClick(View it) {
        target.setResult(Boolean.TRUE);
    }

}
