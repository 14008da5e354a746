/*
 * Converts dp to pixels by multiplying by the display density, without rounding; for example, 8 dp
 * at density 2.0 gives 16.0.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;

public class UIUtils {

    public static float dip2Px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
