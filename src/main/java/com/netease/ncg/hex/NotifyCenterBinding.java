/*
 * View binding for a notice card that holds the constraint root and its title, action button,
 * icon, progress bar, subtitle and footer views. Each view is stored exactly as passed, and
 * getRoot returns the constraint root so the card can be attached as one unit.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class NotifyCenterBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;
   @NonNull
   public final TextView titleText;
   @NonNull
   public final Button actionButton;
   @NonNull
   public final ImageView iconImage;
   @NonNull
   public final ProgressBar progressBar;
   @NonNull
   public final TextView subtitleText;
   @NonNull
   public final TextView footerText;

   /**
    * The order of the arguments must match the field they fill; swapping two views of the same
    * type would compile but bind the wrong text.
    */
   public NotifyCenterBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText, @NonNull Button actionButton, @NonNull ImageView iconImage,
      @NonNull ProgressBar progressBar, @NonNull TextView subtitleText, @NonNull TextView footerText) {
      this.rootView = rootView;
      this.titleText = titleText;
      this.actionButton = actionButton;
      this.iconImage = iconImage;
      this.progressBar = progressBar;
      this.subtitleText = subtitleText;
      this.footerText = footerText;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
