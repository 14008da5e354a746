/*
 * Wraps the two agreement TextViews found under a given root so callers reach them as fields. bind
 * looks each one up by id and stops at the first one that is missing, so a binding is only ever
 * built with both views present.
 */
package com.netease.ncg.hex;

import android.view.View;
import android.widget.TextView;
import com.netease.android.cloudgame.plugin.R;

/**
 * Views of the agreement links under a pay panel, looked up inside the given root (layout pay_bottom_agreement).
 */
public final class BottomAgreementBinding {
    public final View rootView;
    public final TextView vipAgreementTv;
    public final TextView refundAgreementTv;

    public BottomAgreementBinding(View root, TextView vipAgreementTv, TextView refundAgreementTv) {
        this.rootView = root;
        this.vipAgreementTv = vipAgreementTv;
        this.refundAgreementTv = refundAgreementTv;
    }

    public View getRoot() {
        return rootView;
    }

    /**
     * Looks up the VIP link first, then the refund link. The first missing view throws a
     * NullPointerException naming that resource id, so a layout without either view never yields a
     * half-filled binding.
     */
    public static BottomAgreementBinding bind(View rootView) {
        TextView vipAgreementTv = rootView.findViewById(R.id.vip_agreement_tv);
        if (vipAgreementTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.vip_agreement_tv));
        }
        TextView refundAgreementTv = rootView.findViewById(R.id.refund_agreement_tv);
        if (refundAgreementTv == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(R.id.refund_agreement_tv));
        }
        return new BottomAgreementBinding(rootView, vipAgreementTv, refundAgreementTv);
    }
}
