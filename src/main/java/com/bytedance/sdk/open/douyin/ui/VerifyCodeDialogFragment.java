/*
 * A no-title dialog that shows VerifyCodeAuthFragment in a panel pinned to the bottom of the
 * screen, full width and 242 dp tall. The caller supplies the request, listener, auth handler,
 * scopes and mobile through the setters before the view is created, because onViewCreated passes
 * them to the child fragment. The window layout is applied again on every resume. The close icon
 * reports a cancel event tagged with the client key and panel type, then dismisses the dialog.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.UIUtils;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;
import com.bytedance.sdk.open.tt.AuthResponseCallback;
import com.bytedance.sdk.open.tt.TtCallbacks;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.util.List;

public class VerifyCodeDialogFragment extends DialogFragment {
    private static final String TAG = "DouYinAssociatedVerifyCodeDialog";

    /**
     * Held only in fields set by the setters; nothing here saves them into the instance state
     * bundle.
     */
    private Authorization.Request request;
    private AuthResponseCallback listener;
    private List<String> scopes;
    private String mobile;
    private TtCallbacks authCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog style resource is resolved by name at runtime.
        setStyle(STYLE_NO_TITLE, DynamicR.getResId("aweme_open_mobile_verify_code_dialog", "style"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        return inflater.inflate(DynamicR.getResId("aweme_open_associated_auth_dialog", "layout"), container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called after super.onResume so the dialog window exists when its attributes are set.
        applyWindowLayout();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 关闭按钮设置
        ImageView closeView = view.findViewById(DynamicR.getResId("dialog_close_iv", "id"));
        closeView.setImageDrawable(getResources().getDrawable(DynamicR.getResId("openplatform_auth_dialog_close_btn", "drawable")));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel event is reported before dismiss.
                reportEvent("aweme_auth_sms_panel_click_cancel");
                dismiss();
            }
        });

        // 核验码授权页面
        FragmentManager fragmentManager;
        // getChildFragmentManager exists only from API 17; on older versions the fragment's own
        // FragmentManager is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 4.2及以上的版本使用child FragmentManager
            fragmentManager = getChildFragmentManager();
        } else {
            fragmentManager = getFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        VerifyCodeAuthFragment verifyCodeAuthFragment = new VerifyCodeAuthFragment();
        verifyCodeAuthFragment.setAuthCallback(listener);
        verifyCodeAuthFragment.setRequest(request);
        // The mobile value is handed to the child fragment as its ticket.
        verifyCodeAuthFragment.setTicket(mobile);
        verifyCodeAuthFragment.setPermissions(scopes);
        verifyCodeAuthFragment.setAuthHandler(authCallback);
        transaction.replace(DynamicR.getResId("auth_dialog_container", "id"), verifyCodeAuthFragment);
        // Allows the commit even if state has already been saved; the child may then be lost on
        // restore.
        transaction.commitAllowingStateLoss();
    }

    public void setRequest(Authorization.Request r) {
        request = r;
    }

    public void setAuthCallback(TtCallbacks h) {
        authCallback = h;
    }

    public void setListener(AuthResponseCallback l) {
        listener = l;
    }

    public void setScopes(List<String> scopes) {
        this.scopes = scopes;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private void reportEvent(final String event) {
        // Any exception thrown while reporting is logged and swallowed, so the close click still
        // dismisses the dialog.
        try {
            AuthEventReporter.sendAuthEvent(event, new AuthEventReporter.EventBuilderConfigurer() {
                @Override
                public void configure(OpenEvent.Builder b) {
                    // panel_type is "half" when isThridAuthDialog is true and "full" otherwise.
                    b.kv("client_key", request.clientKey)
                            .kv("panel_type", request.isThridAuthDialog ? "half" : "full");
                }
            });
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

    private void applyWindowLayout() {
        Window wind = getDialog().getWindow();
        final WindowManager.LayoutParams params = wind.getAttributes();
        params.gravity = Gravity.BOTTOM;
        // The 242 dp height is converted to pixels with UIUtils.dip2Px for the dialog's context,
        // while the width fills the parent.
        params.height = (int) UIUtils.dip2Px(getDialog().getContext(), 242);
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wind.setAttributes(params);
    }
}
