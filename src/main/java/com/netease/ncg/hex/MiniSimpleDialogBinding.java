/*
 * Resolves the simple dialog's title, cancel and confirm texts and its close control from an
 * inflated root. The lookups run once, inside the private constructor that bind calls. The close
 * control is held as a plain View, so only View methods such as click listeners are reachable
 * through it without a cast. getRoot returns the root given to bind.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the dialog layout mini_simple_dialog.
 */
public final class MiniSimpleDialogBinding implements ViewBinding {
   @NonNull
   private final View rootView;
   @NonNull
   public final TextView dialogTitle;
   @NonNull
   public final TextView dialogCancel;
   @NonNull
   public final TextView dialogSure;
   @NonNull
   public final View dialogClose;

   private MiniSimpleDialogBinding(@NonNull View rootView) {
      this.rootView = rootView;
      this.dialogTitle = rootView.findViewById(R.id.dialog_title);
      this.dialogCancel = rootView.findViewById(R.id.dialog_cancel);
      this.dialogSure = rootView.findViewById(R.id.dialog_sure);
      this.dialogClose = rootView.findViewById(R.id.dialog_close);
   }

   @NonNull
   public static MiniSimpleDialogBinding bind(@NonNull View rootView) {
      return new MiniSimpleDialogBinding(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
