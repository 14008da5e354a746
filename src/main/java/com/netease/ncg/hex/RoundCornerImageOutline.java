/*
 * Outline provider that gives the wrapped image view a rounded-rect outline from its stored bounds
 * and corner radius, and leaves the outline unset while the bounds are still null.
 */
package com.netease.ncg.hex;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.netease.android.cloudgame.commonui.view.RoundCornerImageView;

public final class RoundCornerImageOutline extends ViewOutlineProvider {

	public final RoundCornerImageView view;

	public RoundCornerImageOutline(RoundCornerImageView view) {
		this.view = view;
	}

	@Override
	public void getOutline(View view, Outline outline) {
		Rect bounds = this.view.bounds;
		if (bounds != null && outline != null) {
			outline.setRoundRect(bounds, this.view.cornerRadius);
		}
	}
}
