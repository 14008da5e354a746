/*
 * Shared singleton click listener whose onClick does nothing, for places that need a non-null
 * listener with no action.
 */
package com.netease.ncg.hex;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener {

    public static final NoOpClickListener2 INSTANCE = new NoOpClickListener2();

    private NoOpClickListener2() {
    }

    /**
     * 点击时调用
     */
    @Override
    public final void onClick(View v) {
    }

}
