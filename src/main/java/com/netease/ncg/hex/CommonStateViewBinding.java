/*
 * Groups a state view's title, message, icon and action views behind one object. The constructor
 * only stores the views it is given, so the caller must find them and pass non-null ones.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the state view's parts; getRoot returns the state view itself.
 */
public final class CommonStateViewBinding implements ViewBinding {

  @NonNull
  private final View rootView;

  @NonNull
  public final TextView stateAction;

  @NonNull
  public final ImageView stateIcon;

  @NonNull
  public final TextView stateMessage;

  @NonNull
  public final TextView stateTitle;

  public CommonStateViewBinding(@NonNull View rootView, @NonNull TextView stateAction,
      @NonNull ImageView stateIcon, @NonNull TextView stateMessage, @NonNull TextView stateTitle) {
    this.rootView = rootView;
    this.stateAction = stateAction;
    this.stateIcon = stateIcon;
    this.stateMessage = stateMessage;
    this.stateTitle = stateTitle;
  }

  /**
   * Returns the view passed in as root, not one of its child views.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
