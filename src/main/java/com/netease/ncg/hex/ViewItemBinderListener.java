/*
 * Callback told which view was bound at which position.
 */
package com.netease.ncg.hex;

import android.view.View;

public interface ViewItemBinderListener {

    void onItemBound(View view, int position);
}
