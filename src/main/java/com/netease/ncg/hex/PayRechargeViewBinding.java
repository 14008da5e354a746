/*
 * Binds the pay button and recharge list under a LinearLayout root; bind checks pay_btn before
 * recharge_rv and throws a NullPointerException naming the first id not found.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the recharge panel: item list and pay button (layout pay_recharge_view).
 */
public final class PayRechargeViewBinding {
    public final LinearLayout rootView;
    public final TextView payBtn;
    public final RecyclerView rechargeRv;

    /**
     * Stores the views as given, without checking them.
     */
    public PayRechargeViewBinding(LinearLayout root, TextView payBtn, RecyclerView rechargeRv) {
        this.rootView = root;
        this.payBtn = payBtn;
        this.rechargeRv = rechargeRv;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PayRechargeViewBinding bind(View rootView) {
        TextView payBtn = rootView.findViewById(R.id.pay_btn);
        if (payBtn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.pay_btn));
        }
        RecyclerView rechargeRv = rootView.findViewById(R.id.recharge_rv);
        if (rechargeRv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.recharge_rv));
        }
        // The cast runs only after both lookups, so a root that is not a LinearLayout fails with
        // ClassCastException.
        return new PayRechargeViewBinding((LinearLayout) rootView, payBtn, rechargeRv);
    }
}
