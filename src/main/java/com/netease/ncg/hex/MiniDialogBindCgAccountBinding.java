/*
 * Holds the link-account dialog's views: the phone number and verify code fields, the buttons that
 * get a code and link the account, and the close image. bind only wraps the given root, and the
 * private constructor looks each view up by id. A view that is not found is stored as null rather
 * than reported.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the link-account dialog (layout mini_dialog_bind_cg_account).
 */
public final class MiniDialogBindCgAccountBinding implements ViewBinding {
   @NonNull
   private final View rootView;
   @NonNull
   public final EditText miniEtPhoneNumber;
   @NonNull
   public final EditText miniEtVerifyCode;
   @NonNull
   public final Button miniBtnGetVerifyCode;
   @NonNull
   public final Button miniBtnRelateAccount;
   @NonNull
   public final ImageView miniImageClose;

   private MiniDialogBindCgAccountBinding(@NonNull View rootView) {
      this.rootView = rootView;
      this.miniEtPhoneNumber = rootView.findViewById(R.id.mini_et_phone_number);
      this.miniEtVerifyCode = rootView.findViewById(R.id.mini_et_verify_code);
      this.miniBtnGetVerifyCode = rootView.findViewById(R.id.mini_btn_get_verify_code);
      this.miniBtnRelateAccount = rootView.findViewById(R.id.mini_btn_relate_account);
      this.miniImageClose = rootView.findViewById(R.id.mini_image_close);
   }

   @NonNull
   public static MiniDialogBindCgAccountBinding bind(@NonNull View rootView) {
      return new MiniDialogBindCgAccountBinding(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
