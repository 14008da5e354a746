/*
 * Shows a modal message dialog with two buttons, built through the nested Builder, and reports the
 * user's choice to an ISelectOperationListener. The constructor inflates the layout and wires both
 * buttons at once. The layout and button ids come from the IReserveWifiView methods and are
 * resolved by name via DynamicR. Both buttons end in dismiss, which finishes the host activity and
 * then calls the listener's confirm if confirm() set the flag, otherwise cancel. The back key is
 * swallowed, so only the buttons, or an outside touch when enabled, close the dialog.
 */
package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class SelectOperationDialog extends Dialog implements IReserveWifiView {
    private TextView mConfirmView;
    private TextView mCancelView;
    private TextView mMessageView;
    private Activity mActivity;
    private ISelectOperationListener mSelectOperationListener;
    private String mMessage;
    private String mPositiveBtnText;
    private String mNegativeBtnText;
    /**
     * Set only by confirm() and never reset. dismiss reads it to choose between listener confirm
     * and cancel.
     */
    private boolean mIsFromConfirm;

    public SelectOperationDialog(Activity context, String message, String positiveText, String negativeText, boolean cancelableOnTouchOutside, ISelectOperationListener listener) {
        // The dialog is themed with a translucent style that is looked up by name.
        super(context, DynamicR.getResId("ttdownloader_translucent_dialog" , "style"));
        mActivity = context;
        mSelectOperationListener = listener;
        this.mMessage = message;
        this.mPositiveBtnText = positiveText;
        this.mNegativeBtnText = negativeText;
        setCanceledOnTouchOutside(cancelableOnTouchOutside);
        // Views are built in the constructor rather than in onCreate, so texts and listeners are
        // ready before show().
        init();
    }

    private void init() {
        // Inflated with the application context and a null parent, so the XML root's layout params
        // are not applied.
        setContentView(LayoutInflater.from(mActivity.getApplicationContext()).inflate(getLayoutId(), null));
        mConfirmView = (TextView) findViewById(getConfirmViewId());
        mCancelView = (TextView) findViewById(getCancelViewId());
        mMessageView = (TextView) findViewById(DynamicR.getResId("message_tv" , "id"));
        // A null or empty text keeps whatever the layout defines for that view.
        if (!TextUtils.isEmpty(mPositiveBtnText)) {
            mConfirmView.setText(mPositiveBtnText);
        }
        if (!TextUtils.isEmpty(mNegativeBtnText)) {
            mCancelView.setText(mNegativeBtnText);
        }
        if (!TextUtils.isEmpty(mMessage)) {
            mMessageView.setText(mMessage);
        }
        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCancel();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return DynamicR.getResId("jaldalix_ttdownloader_dialog_select_operation" , "layout");
    }

    @Override
    public int getConfirmViewId() {
        return DynamicR.getResId("confirm_tv" , "id");
    }

    @Override
    public int getCancelViewId() {
        return DynamicR.getResId("cancel_tv" , "id");
    }

    public void confirm() {
        // The flag must be set before dismiss, because dismiss reads it to pick the callback.
        mIsFromConfirm = true;
        dismiss();
    }

    public void clickCancel() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // Also reached through an outside-touch cancel when that is enabled. That path leaves the
        // flag false, so it reports cancel.
        super.dismiss();
        // Finishes the host only if it is not already finishing, so finish() is not requested
        // twice.
        if(!mActivity.isFinishing())
        {
            mActivity.finish();
        }
        // The listener is called on every dismiss, so the dialog must be built with a non-null
        // listener.
        if (mIsFromConfirm) {
            mSelectOperationListener.confirm();
        } else {
            mSelectOperationListener.cancel();
        }
    }

    /**
     *  屏蔽键盘返回键，不允许用户主动关闭弹窗
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consuming the back key's events here means Dialog never handles them, so back cannot
        // cancel the dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Collects the dialog options. Strings left unset stay null, which keeps the layout defaults,
     * and touch-outside cancelling defaults to false.
     */
    public static class Builder {
        private Activity mActivity;
        private String mMessage;
        private String mPositiveBtnText;
        private String mNegativeBtnText;
        private boolean mCancelableOnTouchOutside;
        private ISelectOperationListener mSelectOperationListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setPositiveBtnText(String positiveBtnText) {
            mPositiveBtnText = positiveBtnText;
            return this;
        }

        public Builder setNegativeBtnText(String negativeBtnText) {
            mNegativeBtnText = negativeBtnText;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelableOnTouchOutside) {
            mCancelableOnTouchOutside = cancelableOnTouchOutside;
            return this;
        }

        public Builder setSelectOperationListener(ISelectOperationListener selectOperationListener) {
            mSelectOperationListener = selectOperationListener;
            return this;
        }

        /**
         * Each call creates and initialises a new dialog but does not show it. The caller must
         * still call show().
         */
        public SelectOperationDialog build() {
            return new SelectOperationDialog(mActivity, mMessage, mPositiveBtnText, mNegativeBtnText, mCancelableOnTouchOutside, mSelectOperationListener);
        }
    }
}
