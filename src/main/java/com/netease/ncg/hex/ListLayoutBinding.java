/*
 * View binding for a list screen that holds the constraint root, the recycler, an empty-state icon
 * and a loader. getRoot returns the constraint root. The constructor also takes a title view, but
 * the binding keeps only the four views listed.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.commonui.view.LoaderLayout;

public final class ListLayoutBinding implements ViewBinding {
   @NonNull
   public final ConstraintLayout rootView;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final ImageView emptyIcon;
   @NonNull
   public final LoaderLayout loader;

   public ListLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ImageView emptyInfoView,
      @NonNull LoaderLayout loader, @NonNull TextView titleText) {
      this.rootView = rootView;
      this.recyclerView = recyclerView;
      // The parameter named emptyInfoView is exposed as emptyIcon.
      this.emptyIcon = emptyInfoView;
      this.loader = loader;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
