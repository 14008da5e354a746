/*
 * Builds its view in code: a title with the client name and the scopes it asks for, the masked
 * phone number, and an Authorize button. Tapping the button moves the page state to verify-code
 * and opens a VerifyCodeDialogFragment set up with the request, the host activity as listener, the
 * scopes, the auth ticket and an AuthManager. Use the two-argument constructor, and host the
 * fragment in an activity that implements AuthResponseCallback.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;
import com.bytedance.sdk.open.tt.AuthManager;
import com.bytedance.sdk.open.tt.AuthResponseCallback;

/**
 * Shows the app asking, the permissions and the masked phone number; "Authorize" opens the SMS code
 * panel.
 */
public class AssociatedAuthFragment extends Fragment {
    /**
     * getPageState exposes these values. This class only ever moves from INFO to VERIFY_CODE and
     * never back.
     */
    public static final int PAGE_STATE_INFO = 0;
    public static final int PAGE_STATE_VERIFY_CODE = 1;

    private Authorization.Request request;
    private OpenAuthData data;
    private int pageState = PAGE_STATE_INFO;

    /**
     * This constructor leaves request and data null, but onCreateView reads data, so a working
     * page needs the two-argument form.
     */
    public AssociatedAuthFragment() {
    }

    public AssociatedAuthFragment(Authorization.Request request, OpenAuthData data) {
        this.request = request;
        this.data = data;
    }

    public int getPageState() {
        return pageState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        // scopes must be non-null. For example, the name "App" with scopes [user_info, mobile]
        // shows "App asks for: user_info, mobile".
        title.setText(data.clientName + " asks for: " + String.join(", ", data.scopes));
        TextView phone = new TextView(getActivity());
        phone.setText(data.maskPhoneNumber);
        Button authorize = new Button(getActivity());
        authorize.setText("Authorize");
        authorize.setOnClickListener(v -> showVerifyCode());
        root.addView(title);
        root.addView(phone);
        root.addView(authorize);
        return root;
    }

    private void showVerifyCode() {
        // The state is set before the dialog is shown and is not reset when the dialog closes.
        pageState = PAGE_STATE_VERIFY_CODE;
        VerifyCodeDialogFragment dialog = new VerifyCodeDialogFragment();
        dialog.setRequest(request);
        // The cast throws ClassCastException if the host activity does not implement
        // AuthResponseCallback.
        dialog.setListener((AuthResponseCallback) getActivity());
        dialog.setScopes(data.scopes);
        // The dialog's mobile setting receives authTicket, not maskPhoneNumber.
        dialog.setMobile(data.authTicket);
        dialog.setAuthCallback(new AuthManager(request, getActivity()));
        // The dialog is shown with the tag "verify_code" on this fragment's FragmentManager.
        dialog.show(getFragmentManager(), "verify_code");
    }
}
