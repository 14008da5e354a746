/*
 * Resolves every view of the in-game user-info panel from one root, once, so panel code can update
 * them without searching again. The private constructor, reached only through bind, assigns all
 * fields, which are public and final, so the set of views is fixed for the binding's life. Fields
 * typed as plain View offer only View methods such as visibility and click listeners. TextView and
 * ImageView fields also let callers set text or images without a cast.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.netease.android.cloudgame.mini.R;

/**
 * Views of the in-game user-info panel (layout mini_user_info).
 */
public final class MiniViewHolder implements ViewBinding {
   /**
    * Public here as well as returned by getRoot; both give the same reference.
    */
   @NonNull
   public final View rootView;
   /**
    * Action entries start here. miniAnno and miniAnnoRed are separate views, so the red marker can
    * be shown or hidden apart from its entry.
    */
   @NonNull
   public final View miniStartGame;
   @NonNull
   public final View miniGetPlayTime;
   @NonNull
   public final View miniCheckUpgrade;
   @NonNull
   public final View miniAnno;
   @NonNull
   public final View miniAnnoRed;
   @NonNull
   public final View miniUserinfo;
   @NonNull
   public final View miniMultiBoxing;
   @NonNull
   public final View miniLogout;
   @NonNull
   public final View miniGoLogin;
   /**
    * Container views: setting one to GONE also hides every child inside it, so a caller can switch
    * a whole group, such as the action area or the account area, at once.
    */
   @NonNull
   public final View miniUserActionLayout;
   @NonNull
   public final View miniUserInfoLayout;
   /**
    * The vip and non-vip flag layouts are two separate views; nothing in this binding makes one
    * hide the other.
    */
   @NonNull
   public final View miniFlagVipLayout;
   @NonNull
   public final View miniFlagNonVipLayout;
   /**
    * Help entries for free time, no-pay free time and vip, one each.
    */
   @NonNull
   public final View miniFreeTimeHelp;
   @NonNull
   public final View miniNoPayFreeTimeHelp;
   @NonNull
   public final View miniVipHelp;
   /**
    * The lite video layout, its close view and miniLiteVideoText are looked up independently, so
    * each can be reached without going through the layout.
    */
   @NonNull
   public final View miniLiteVideoLayout;
   @NonNull
   public final View miniLiteVideoClose;
   @NonNull
   public final View miniUserInfoMultiBoxingGuideLayout;
   @NonNull
   public final View miniFreeTimeLayout;
   @NonNull
   public final View miniVipLayout;
   @NonNull
   public final View miniNoPayFreeTimeLayout;
   @NonNull
   public final View miniUserInfoAccountLayout;
   /**
    * Text fields follow; this binding never sets their text, callers do.
    */
   @NonNull
   public final TextView miniVersion;
   @NonNull
   public final TextView miniLiteVideoText;
   @NonNull
   public final TextView miniGoLoginText;
   @NonNull
   public final TextView miniAccount;
   @NonNull
   public final TextView miniFlagVipExpire;
   @NonNull
   public final TextView miniFreeTime;
   @NonNull
   public final TextView miniNoPayFreeTime;
   @NonNull
   public final TextView miniFlagNonVipTv;
   @NonNull
   public final TextView miniFlagVipTv;
   @NonNull
   public final TextView miniFreeTimeText;
   @NonNull
   public final TextView miniNoPayFreeTimeText;
   @NonNull
   public final TextView miniVipTitle;
   @NonNull
   public final TextView miniVipTime;
   /**
    * These use the same ids as the launch screen's disclaimer texts.
    */
   @NonNull
   public final TextView topDisclaimerText;
   @NonNull
   public final TextView bottomDisclaimerText;
   /**
    * The only two image views of the panel.
    */
   @NonNull
   public final ImageView miniIconVip;
   @NonNull
   public final ImageView miniBg;

   /**
    * findViewById searches the whole subtree, so each child may sit at any depth below rootView,
    * and the first match of an id is taken.
    */
   private MiniViewHolder(@NonNull View rootView) {
      this.rootView = rootView;
      this.miniStartGame = rootView.findViewById(R.id.mini_start_game);
      this.miniGetPlayTime = rootView.findViewById(R.id.mini_get_play_time);
      this.miniCheckUpgrade = rootView.findViewById(R.id.mini_check_upgrade);
      this.miniAnno = rootView.findViewById(R.id.mini_anno);
      this.miniAnnoRed = rootView.findViewById(R.id.mini_anno_red);
      this.miniUserinfo = rootView.findViewById(R.id.mini_userinfo);
      this.miniMultiBoxing = rootView.findViewById(R.id.mini_multi_boxing);
      this.miniLogout = rootView.findViewById(R.id.mini_logout);
      this.miniGoLogin = rootView.findViewById(R.id.mini_go_login);
      this.miniUserActionLayout = rootView.findViewById(R.id.mini_user_action_layout);
      this.miniUserInfoLayout = rootView.findViewById(R.id.mini_user_info_layout);
      this.miniFlagVipLayout = rootView.findViewById(R.id.mini_flag_vip_layout);
      this.miniFlagNonVipLayout = rootView.findViewById(R.id.mini_flag_non_vip_layout);
      this.miniFreeTimeHelp = rootView.findViewById(R.id.mini_free_time_help);
      this.miniNoPayFreeTimeHelp = rootView.findViewById(R.id.mini_no_pay_free_time_help);
      this.miniVipHelp = rootView.findViewById(R.id.mini_vip_help);
      this.miniLiteVideoLayout = rootView.findViewById(R.id.mini_lite_video_layout);
      this.miniLiteVideoClose = rootView.findViewById(R.id.mini_lite_video_close);
      this.miniUserInfoMultiBoxingGuideLayout = rootView.findViewById(R.id.mini_user_info_multi_boxing_guide_layout);
      this.miniFreeTimeLayout = rootView.findViewById(R.id.mini_free_time_layout);
      this.miniVipLayout = rootView.findViewById(R.id.mini_vip_layout);
      this.miniNoPayFreeTimeLayout = rootView.findViewById(R.id.mini_no_pay_free_time_layout);
      this.miniUserInfoAccountLayout = rootView.findViewById(R.id.mini_user_info_account_layout);
      this.miniVersion = rootView.findViewById(R.id.mini_version);
      this.miniLiteVideoText = rootView.findViewById(R.id.mini_lite_video_text);
      this.miniGoLoginText = rootView.findViewById(R.id.mini_go_login_text);
      this.miniAccount = rootView.findViewById(R.id.mini_account);
      this.miniFlagVipExpire = rootView.findViewById(R.id.mini_flag_vip_expire);
      this.miniFreeTime = rootView.findViewById(R.id.mini_free_time);
      this.miniNoPayFreeTime = rootView.findViewById(R.id.mini_no_pay_free_time);
      this.miniFlagNonVipTv = rootView.findViewById(R.id.mini_flag_non_vip_tv);
      this.miniFlagVipTv = rootView.findViewById(R.id.mini_flag_vip_tv);
      this.miniFreeTimeText = rootView.findViewById(R.id.mini_free_time_text);
      this.miniNoPayFreeTimeText = rootView.findViewById(R.id.mini_no_pay_free_time_text);
      this.miniVipTitle = rootView.findViewById(R.id.mini_vip_title);
      this.miniVipTime = rootView.findViewById(R.id.mini_vip_time);
      this.topDisclaimerText = rootView.findViewById(R.id.top_disclaimer_text);
      this.bottomDisclaimerText = rootView.findViewById(R.id.bottom_disclaimer_text);
      this.miniIconVip = rootView.findViewById(R.id.mini_icon_vip);
      this.miniBg = rootView.findViewById(R.id.mini_bg);
   }

   @NonNull
   public static MiniViewHolder bind(@NonNull View rootView) {
      return new MiniViewHolder(rootView);
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }
}
