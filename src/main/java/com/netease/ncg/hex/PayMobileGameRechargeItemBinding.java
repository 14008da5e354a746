/*
 * Binds the six child views of one recharge item layout under a FrameLayout root. bind finds each
 * by id in a fixed order and throws on the first one absent, so a layout missing several ids
 * reports only the earliest of them. The result keeps the root typed as FrameLayout and each child
 * typed as it is declared here.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of one recharge item (layout pay_mobile_game_recharge_item).
 */
public final class PayMobileGameRechargeItemBinding {
    public final FrameLayout rootView;
    public final View contentContainer;
    public final ImageView picIv;
    public final View noPicGroup;
    public final TextView nameTv;
    public final TextView priceTv;
    public final TextView oriPriceTv;

    public PayMobileGameRechargeItemBinding(FrameLayout root, View contentContainer, ImageView picIv, View noPicGroup, TextView nameTv, TextView priceTv, TextView oriPriceTv) {
        this.rootView = root;
        this.contentContainer = contentContainer;
        this.picIv = picIv;
        this.noPicGroup = noPicGroup;
        this.nameTv = nameTv;
        this.priceTv = priceTv;
        this.oriPriceTv = oriPriceTv;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * For example, a layout lacking both name_tv and price_tv throws with the resource name of
     * name_tv, because the lookups stop at the first failure.
     */
    public static PayMobileGameRechargeItemBinding bind(View rootView) {
        View contentContainer = rootView.findViewById(R.id.content_container);
        if (contentContainer == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.content_container));
        }
        ImageView picIv = rootView.findViewById(R.id.pic_iv);
        if (picIv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pic_iv));
        }
        View noPicGroup = rootView.findViewById(R.id.no_pic_group);
        if (noPicGroup == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.no_pic_group));
        }
        TextView nameTv = rootView.findViewById(R.id.name_tv);
        if (nameTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.name_tv));
        }
        TextView priceTv = rootView.findViewById(R.id.price_tv);
        if (priceTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.price_tv));
        }
        TextView oriPriceTv = rootView.findViewById(R.id.ori_price_tv);
        if (oriPriceTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.ori_price_tv));
        }
        // The root is cast to FrameLayout only after all six lookups succeed; any other root type
        // ends in a ClassCastException here instead of the NullPointerException above.
        return new PayMobileGameRechargeItemBinding((FrameLayout) rootView, contentContainer, picIv, noPicGroup, nameTv, priceTv, oriPriceTv);
    }
}
