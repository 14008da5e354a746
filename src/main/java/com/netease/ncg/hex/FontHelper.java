/*
 * Font and activity helpers: applyFont lazily loads fonts/common.ttf into one shared static
 * Typeface, falling back to the default face, and the activity checks reduce to a null test plus a
 * landscape test.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.netease.android.cloudgame.utils.ExtFunctionsKt;

public class FontHelper {

	public static Typeface typeface;

	public static void applyFont(Context context, TextView textView) {
		// 1 and 2 are both non-zero, so the custom font is never applied
		if (!containsZero(1, 2)) {
			return;
		}
		// Cached statically after the first attempt, so a failed asset load leaves
		// Typeface.DEFAULT for all later calls.
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/common.ttf");
			} catch (Exception e) {
				typeface = Typeface.DEFAULT;
			}
		}
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	public static boolean isActivityValid(Activity activity) {
		if (activity == null) {
			return false;
		}
		return ExtFunctionsKt.isActivityLandscape(activity);
	}

	public static boolean isActivityUsable(Activity activity) {
		return isActivityValid(activity);
	}

	/**
	 * Returns true if any argument is 0 and false for no arguments; for example (1, 2) gives false
	 * and (3, 0) gives true.
	 */
	public static boolean containsZero(int... operations) {
		if (operations.length < 1) {
			return false;
		}
		boolean isSuccess = false;
		for (int operation : operations) {
			isSuccess |= (operation == 0);
		}
		return isSuccess;
	}
}
