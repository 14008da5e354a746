/*
 * Holds the error dialog's title text and its confirm text view under the given root. bind only
 * wraps the root. The constructor looks both views up by id and keeps null for an id not found
 * instead of throwing.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the dialog layout mini_error_dialog.
 */
public final class MiniErrorDialogBinding implements ViewBinding {
   @NonNull
   private final View rootView;
   @NonNull
   public final TextView dialogTitle;
   @NonNull
   public final TextView dialogSure;

   private MiniErrorDialogBinding(@NonNull View rootView) {
      this.rootView = rootView;
      this.dialogTitle = rootView.findViewById(R.id.dialog_title);
      this.dialogSure = rootView.findViewById(R.id.dialog_sure);
   }

   @NonNull
   public static MiniErrorDialogBinding bind(@NonNull View rootView) {
      return new MiniErrorDialogBinding(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
