/*
 * Click listener that reports failure, with a null argument, to the permission result it wraps,
 * whichever view was clicked.
 */
package com.netease.ncg.hex;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final PermissionResult flow;

    public CancelClickListener(PermissionResult permissionResult) {
        this.flow = permissionResult;
    }

    @Override
    public final void onClick(View view) {
        this.flow.onFailure(null);
    }
}
