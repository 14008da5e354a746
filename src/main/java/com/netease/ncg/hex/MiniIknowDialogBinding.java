/*
 * Wraps an already inflated dialog root and resolves its title, message and confirm text views
 * once, in the private constructor, so callers read them as final fields afterwards. Instances
 * come only from bind, which does no inflation itself, and getRoot hands back exactly the view
 * that was passed in.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the dialog layout mini_iknow_dialog.
 */
public final class MiniIknowDialogBinding implements ViewBinding {
   @NonNull
   private final View rootView;
   @NonNull
   public final TextView dialogIKnowTitle;
   @NonNull
   public final TextView dialogIKnowMessage;
   @NonNull
   public final TextView dialogIKnowSure;

   private MiniIknowDialogBinding(@NonNull View rootView) {
      this.rootView = rootView;
      this.dialogIKnowTitle = rootView.findViewById(R.id.dialog_i_know_title);
      this.dialogIKnowMessage = rootView.findViewById(R.id.dialog_i_know_message);
      this.dialogIKnowSure = rootView.findViewById(R.id.dialog_i_know_sure);
   }

   @NonNull
   public static MiniIknowDialogBinding bind(@NonNull View rootView) {
      return new MiniIknowDialogBinding(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
