package com.netease.ncg.hex;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.netease.android.cloudgame.commonui.view.RoundCornerLinearLayout;

/**
 * Outline provider that rounds the wrapped linear layout using its stored bounds and cornerRadius.
 * It reads the layout's fields, not the view argument, and leaves the outline untouched while
 * bounds is null.
 */
public final class RoundCornerLinearOutline extends ViewOutlineProvider {

	public final RoundCornerLinearLayout layout;

	public RoundCornerLinearOutline(RoundCornerLinearLayout layout) {
		this.layout = layout;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		Rect bounds = layout.bounds;
		if (bounds != null && outline != null) {
			outline.setRoundRect(bounds, layout.cornerRadius);
		}
	}
}
