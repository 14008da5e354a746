/*
 * Handles the payment result for a confirmation dialog. The success code closes the dialog, shows
 * a success toast, reports the result with order id and pay channel, and then runs the dialog's
 * dismiss callback. Every other code shows an error toast and reports a failure with the code and
 * message, leaving the dialog open.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.plugin.pay.R;
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;
import com.netease.nepaggregate.sdk.open.NEPAggregatePayResult;

public final class PayResultCallback3 implements PayHelper.PayResultListener {

    public final PayConfirmDialog dialog;
    public final PayOrder orderInfo;

    public PayResultCallback3(PayConfirmDialog dialog, PayOrder orderInfo) {
        this.dialog = dialog;
        this.orderInfo = orderInfo;
    }

    @Override
    public final void onPayResult(int code, String msg) {
        if (code == NEPAggregatePayResult.PayCode.SUCCESS.getPayCode()) {
            // 支付成功，弹 toast 并关闭弹窗
            dialog.dismiss();
            EnhanceUtils.showSuccessToast(R.string.pay_success);
            // Without order detail no pay channel is reported.
            PayConfirmDialog.reportPayResult(dialog, true,
                    orderInfo.getOrderId(),
                    orderInfo.getDetail() != null ? orderInfo.getDetail().getPayChannel() : null,
                    null);
            // The dismiss callback runs only on success and only after the result has been
            // reported.
            DismissCallback dismissCallback = dialog.dismissCallback;
            if (dismissCallback != null) {
                dismissCallback.call();
            }
        } else {
            // 支付失败
            String finalMsg = ExtFunctionsKt.orDefault(msg, ExtFunctionsKt.getString(R.string.pay_fail));
            EnhanceUtils.showErrorToastText(finalMsg);
            // The failure detail joins code and raw message; code 3 with message "cancel" gives
            // "3, cancel".
            PayConfirmDialog.reportPayResult(dialog, false,
                    orderInfo.getOrderId(),
                    orderInfo.getDetail() != null ? orderInfo.getDetail().getPayChannel() : null,
                    code + ", " + msg);
        }
    }
}
