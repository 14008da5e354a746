/*
 * Binds the six child views of the gift-acquired dialog under a LinearLayout root. bind looks up
 * each one by id and stops at the first missing one with a NullPointerException naming its
 * resource. It builds the binding only after all are found, so a binding made by bind never holds
 * a null view. The fields are public and final, so callers read them directly and they stay fixed.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the gift-acquired dialog (layout gaming_dialog_gift_acquire_success).
 */
public final class GamingDialogGiftAcquireSuccessBinding {
    public final LinearLayout rootView;
    public final ImageView gamingGiftCloseBtn;
    public final ImageView gamingGiftIcon;
    public final TextView gamingGiftContentInfo;
    public final TextView gamingExchangeCodeInfo;
    public final TextView gamingGiftActionBtn;
    public final TextView gamingGiftUseInfo;

    /**
     * Stores the views as given, without checks; bind is the path that guarantees none of them are
     * null.
     */
    public GamingDialogGiftAcquireSuccessBinding(LinearLayout root, ImageView gamingGiftCloseBtn, ImageView gamingGiftIcon, TextView gamingGiftContentInfo, TextView gamingExchangeCodeInfo, TextView gamingGiftActionBtn, TextView gamingGiftUseInfo) {
        this.rootView = root;
        this.gamingGiftCloseBtn = gamingGiftCloseBtn;
        this.gamingGiftIcon = gamingGiftIcon;
        this.gamingGiftContentInfo = gamingGiftContentInfo;
        this.gamingExchangeCodeInfo = gamingExchangeCodeInfo;
        this.gamingGiftActionBtn = gamingGiftActionBtn;
        this.gamingGiftUseInfo = gamingGiftUseInfo;
    }

    /**
     * Returns the root as a LinearLayout, the same object bind received.
     */
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Lookups run in the same order as the constructor parameters. The first missing id ends the
     * call, so ids after it are not checked.
     */
    public static GamingDialogGiftAcquireSuccessBinding bind(View rootView) {
        ImageView gamingGiftCloseBtn = rootView.findViewById(R.id.gaming_gift_close_btn);
        if (gamingGiftCloseBtn == null) {
            // getResourceName turns the numeric id into its package-qualified name, so the message
            // names the view rather than a number.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_close_btn));
        }
        ImageView gamingGiftIcon = rootView.findViewById(R.id.gaming_gift_icon);
        if (gamingGiftIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_icon));
        }
        TextView gamingGiftContentInfo = rootView.findViewById(R.id.gaming_gift_content_info);
        if (gamingGiftContentInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_content_info));
        }
        TextView gamingExchangeCodeInfo = rootView.findViewById(R.id.gaming_exchange_code_info);
        if (gamingExchangeCodeInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_exchange_code_info));
        }
        TextView gamingGiftActionBtn = rootView.findViewById(R.id.gaming_gift_action_btn);
        if (gamingGiftActionBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_action_btn));
        }
        TextView gamingGiftUseInfo = rootView.findViewById(R.id.gaming_gift_use_info);
        if (gamingGiftUseInfo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.gaming_gift_use_info));
        }
        // The cast comes last, so a root that is not a LinearLayout fails with ClassCastException
        // only after all six children were found.
        return new GamingDialogGiftAcquireSuccessBinding((LinearLayout) rootView, gamingGiftCloseBtn, gamingGiftIcon, gamingGiftContentInfo, gamingExchangeCodeInfo, gamingGiftActionBtn, gamingGiftUseInfo);
    }
}
