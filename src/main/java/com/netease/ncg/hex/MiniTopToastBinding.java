/*
 * Groups the top toast's root layout with its message text, action text and close image. bind
 * casts the given root to LinearLayout, so a root of any other type throws ClassCastException, and
 * then looks up the three children by id. The public constructor lets a caller that already holds
 * all four views build the binding without any lookup.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Holds the top toast layout's views; getRoot returns the LinearLayout.
 */
public final class MiniTopToastBinding implements ViewBinding {

  @NonNull
  public final LinearLayout gamingViewNotifyTopLayout;

  @NonNull
  public final TextView miniTopToastText;

  @NonNull
  public final TextView miniTopToastBtn;

  @NonNull
  public final ImageView miniTopToastClose;

  public MiniTopToastBinding(@NonNull LinearLayout rootView, @NonNull TextView miniTopToastText,
      @NonNull TextView miniTopToastBtn, @NonNull ImageView miniTopToastClose) {
    this.gamingViewNotifyTopLayout = rootView;
    this.miniTopToastText = miniTopToastText;
    this.miniTopToastBtn = miniTopToastBtn;
    this.miniTopToastClose = miniTopToastClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return gamingViewNotifyTopLayout;
  }

  @NonNull
  public static MiniTopToastBinding bind(@NonNull View rootView) {
    // The cast is evaluated first, so a wrong root type fails before any child lookup runs.
    return new MiniTopToastBinding((LinearLayout) rootView,
        rootView.findViewById(R.id.mini_top_toast_text),
        rootView.findViewById(R.id.mini_top_toast_btn),
        rootView.findViewById(R.id.mini_top_toast_close));
  }
}
