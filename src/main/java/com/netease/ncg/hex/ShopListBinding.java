/*
 * View binding for a shop list layout. bind casts the root to ConstraintLayout, looks up the
 * button, container, image, two recycler views, title and tips view by id, and passes them to the
 * constructor. getRoot returns that constraint-layout root.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.commonui.view.AutoFontButton;
import com.netease.android.cloudgame.commonui.view.AutoFontTextView;
import com.netease.android.cloudgame.gaming.R;

public final class ShopListBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AutoFontButton button;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final RecyclerView secondList;

  @NonNull
  public final TextView title;

  public ShopListBinding(@NonNull ConstraintLayout rootView, @NonNull AutoFontButton button,
      @NonNull FrameLayout container, @NonNull ImageView image, @NonNull RecyclerView list,
      @NonNull RecyclerView secondList, @NonNull TextView title, @NonNull AutoFontTextView tipsView) {
    this.rootView = rootView;
    this.button = button;
    this.container = container;
    this.image = image;
    this.list = list;
    this.secondList = secondList;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShopListBinding bind(@NonNull View view) {
    // Views are looked up by id with no check, so the layout must contain every one of these ids,
    // and its root must be a ConstraintLayout or the cast throws ClassCastException.
    return new ShopListBinding((ConstraintLayout) view, view.findViewById(R.id.button),
        view.findViewById(R.id.container), view.findViewById(R.id.image), view.findViewById(R.id.list),
        view.findViewById(R.id.second_list), view.findViewById(R.id.title), view.findViewById(R.id.tips_view));
  }
}
