/*
 * View binding holding a constraint-layout root, a loader layout and a recycler view, with getRoot
 * returning the root. There is no bind method here, so callers must pass all three views to the
 * constructor themselves.
 */
package com.netease.ncg.hex;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.commonui.view.LoaderLayout;

public final class LoaderListBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LoaderLayout loader;

  @NonNull
  public final RecyclerView recyclerView;

  public LoaderListBinding(@NonNull ConstraintLayout rootView, @NonNull LoaderLayout loader,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.loader = loader;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
