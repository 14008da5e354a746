/*
 * Hosts the associated authorization page: it shows a loading view, builds an AuthManager from the
 * request parsed from the intent extras, and asks that manager for auth data. On success the data
 * is stored on this activity and on the manager, an AssociatedAuthFragment is placed in the
 * container, and the loading view is hidden. On failure an error response carrying the request's
 * state goes through onAuthResult, which hands it to the manager, sends it and finishes. The
 * finished and destroyed flags make callback results that arrive after the page closes do nothing.
 * The close button and back key both pass the fragment's page state to closeAuth.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.ui.CommonStatusView;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.aweme.utils.NoDoubleClickUtils;
import com.bytedance.sdk.open.aweme.utils.ViewUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.auth.entity.OpenAuthData;
import com.bytedance.sdk.open.tt.AuthManager;
import com.bytedance.sdk.open.tt.AuthResponseCallback;
import com.bytedance.sdk.open.tt.TtCallbacks;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

/**
 * 抖音关联授权页
 */
public class DouYinAssociatedAuthActivity extends Activity implements AuthResponseCallback {

    private static final String TAG = "DouYinAssociatedAuthActivity";

    private Authorization.Request request;
    private AuthManager authManager;
    private DouYinOpenApi openApi;
    private OpenAuthData authData;
    private AssociatedAuthFragment authFragment;
    private CommonStatusView statusView;

    /**
     * Written by the lifecycle methods and read inside the runnables posted from the auth-data
     * callbacks; while either is true, a callback result is dropped.
     */
    private volatile boolean finished = false;
    private volatile boolean destroyed = false;

    /**
     * Only closes the page and sends no response here; finish sets finished, so a pending
     * auth-data result is then ignored.
     */
    public void onFallbackToWebAuth() {
        finish();
    }

    /**
     * 结束请求并将结果传递给App
     *
     * @param req      请求
     * @param resp     响应体
     * @param callerId 随响应一并传递的标识
     */
    public void onAuthResult(final Authorization.Request req, final Authorization.Response resp, final String callerId) {
        // Runs on the UI thread whatever thread calls it; handleResponse comes before
        // sendResponse, and finish comes last, so the result is sent before the page closes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                authManager.handleResponse(req, resp, DouYinAssociatedAuthActivity.this);
                authManager.sendResponse(resp, callerId);
                DouYinAssociatedAuthActivity.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        // Set before super.finish so that a runnable already posted by an auth-data callback sees
        // it and skips its work.
        finished = true;
        super.finish();
        LogUtils.d(TAG, "finish");
        // Zero for both animation resources turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // The manager gets the current page state before the default back handling closes the
        // activity.
        authManager.closeAuth(this, authFragment.getPageState());
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        openApi = DouYinOpenApiFactory.create(this);
        // The request must be parsed before the AuthManager is built, since the manager is
        // constructed from it.
        request = TtCallbacks.parseRequest(getIntent().getExtras());
        authManager = new AuthManager(request, this);
        authManager.init();

        setContentView(DynamicR.getResId("aweme_open_associated_auth_activity", "layout"));
        // 软键盘弹出时平移窗口，不调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 状态设置
        statusView = (CommonStatusView) findViewById(DynamicR.getResId("status_view", "id"));
        statusView.setBuilder(CommonStatusView.Builder.createDefaultBuilder(this).useDefaultLoadingView());
        // Stays visible until auth data arrives; only the success path hides it.
        statusView.showLoading();
        ((ImageView) findViewById(DynamicR.getResId("auth_close_iv", "id"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a repeated tap on the close icon.
                if (NoDoubleClickUtils.isDoubleClick(v)) {
                    return;
                }
                authManager.closeAuth(DouYinAssociatedAuthActivity.this, authFragment.getPageState());
            }
        });
        // 状态栏配置
        applyStatusBarStyle();

        // 开始授权
        startAuthorization();
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Resuming clears both flags, so callback results are applied again after this point.
        finished = false;
        destroyed = false;
        super.onResume();
    }

    private void startAuthorization() {
        authManager.requestAuthData(this, new TtCallbacks.AuthDataCallback() {
            @Override
            public void onSuccess(final OpenAuthData data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished || destroyed) {
                            return;
                        }
                        authData = data;
                        // The same data is kept on this activity and on the manager's field, so
                        // both see the fetched auth data.
                        DouYinAssociatedAuthActivity.this.authManager.authData = data;
                        try {
                            authFragment = new AssociatedAuthFragment(request, data);
                            // The fragment receives the same extras the activity was launched
                            // with.
                            authFragment.setArguments(getIntent().getExtras());
                            FragmentTransaction tr = getFragmentManager().beginTransaction();
                            tr.replace(DynamicR.getResId("auth_activity_container", "id"), authFragment);
                            // Allows the commit even after the activity state has been saved; the
                            // transaction may then be lost if the state is restored.
                            tr.commitAllowingStateLoss();
                        } catch (Exception e) {
                            // A failure while building or adding the fragment is only logged, and
                            // the loading view below is still hidden.
                            LogUtils.w(TAG, e.getMessage());
                        }
                        statusView.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onFailure(final int errorCode, final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (finished || destroyed) {
                            return;
                        }
                        // The request's state is echoed back in the error response. callerId is
                        // empty, and onAuthResult closes the page.
                        Authorization.Response response = new Authorization.Response();
                        response.errorCode = errorCode;
                        response.errorMsg = errorMsg;
                        response.state = request.state;
                        onAuthResult(request, response, "");
                    }
                });
            }
        });
    }

    private void applyStatusBarStyle() {
        // The status bar color comes from a resource resolved by name at runtime, and the bar is
        // then switched to light mode.
        ViewUtils.setStatusBarColor(this, getResources().getColor(DynamicR.getResId("BGPrimary", "color")));
        ViewUtils.setStatusBarLightMode(this);
    }
}
