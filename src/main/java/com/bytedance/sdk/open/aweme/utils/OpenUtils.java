/*
 * Sets a view's visibility through ViewUtils2.setVisibilityIfAllowed, which decides whether the
 * change is applied.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.view.View;

import com.bytedance.sdk.open.common.ViewUtils2;

public class OpenUtils {

    public static void setViewVisibility(View view, int visibility) {
        ViewUtils2.setVisibilityIfAllowed(view, visibility);
    }
}
