/*
 * Drives a verification-code authorization panel: when the view is created it requests an SMS
 * code, starts a 60-second resend countdown and waits for the user to type a four-character code.
 * Typing the fourth character moves the confirm button into a loading state and calls authorize,
 * which sends the comma-joined permission scope and the code through the TtCallbacks handler.
 * Success and failure callbacks update the button through setState and report the outcome to the
 * AuthResponseCallback; some failure codes instead fall back to web authorization. The setters
 * must be called before the view is created, because onViewCreated reads the request and sends the
 * code at once. Every method first offers its call to PatchProxy and returns early when that call
 * yields a non-null result.
 */
package com.bytedance.sdk.open.douyin.ui;

import android.app.Fragment;
import android.app.Service;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;
import com.bytedance.sdk.open.tt.AuthResponseCallback;
import com.bytedance.sdk.open.tt.TtCallbacks;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class VerifyCodeAuthFragment extends Fragment {

    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = VerifyCodeAuthFragment.class.getSimpleName();
    private static final int MAX_CODE_LENGTH = 4;
    /**
     * Created in onViewCreated before the first requestVerifyCode call; it is restarted on each
     * resend and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set only by startLoadingAnimation; stopLoadingAnimation checks it so that stopping before
     * any loading phase does nothing.
     */
    private Animation loadingAnimation = null;
    private Authorization.Request request;
    /**
     * Sends the verification code and performs the code-based authorization; both calls run
     * against the hosting activity.
     */
    private TtCallbacks authHandler;
    private List<String> permissions;
    /**
     * Passed unchanged to sendVerifyCode, both on the first request and on each resend.
     */
    private String ticket;
    /**
     * Receives the final Authorization.Response, or a notice that the flow moved to web
     * authorization.
     */
    private AuthResponseCallback authCallback;
    private TextView verifyFailText;
    private View confirmButton;
    private ImageView confirmIcon;
    private TextView confirmText;

    /**
     * Phases of the confirm button; setState handles INPUT, VERIFY and DONE, and any other value
     * changes only the button background.
     */
    public enum VerifyState {
        NONE,
        INPUT,
        VERIFY,
        DONE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * With reverse false, viewB is shown and viewA hidden; with reverse true it is the other way
     * round. The retry and countdown labels are swapped this way so that only one of them is
     * visible.
     */
    private void switchViews(TextView viewA, TextView viewB, boolean reverse) {
        if (PatchProxy.proxy(new Object[]{viewA, viewB, new Byte(reverse ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "51ec77d700cf29f5f0dbcb5d1f2435c1") != null) {
            return;
        }
        viewB.setVisibility(reverse ? View.GONE : View.VISIBLE);
        viewA.setVisibility(reverse ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts all view changes to the UI thread, so network callbacks can call it from any thread;
     * the fragment must still be attached, because getActivity() is dereferenced.
     */
    private void setState(VerifyState state) {
        if (PatchProxy.proxy(new Object[]{state}, this, changeQuickRedirect, false, "fa2155d98a616ab38eee4ed097b0a6a4") != null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9b1c55207adfb3c85c8f15742fea7b03") != null) {
                    return;
                }
                switch(state) {
                    // INPUT shows the label text, hides the icon and stops any spinner, so a
                    // failed verify returns the button to its idle look.
                    case INPUT:
                        confirmIcon.setVisibility(View.GONE);
                        confirmText.setText(getResources().getString(DynamicR.getResId("openplatform_auth_verify_and_auth", "string")));
                        confirmText.setVisibility(View.VISIBLE);
                        stopLoadingAnimation();
                        break;
                    // VERIFY only changes the label text and adds the spinning icon; it does not
                    // hide the label.
                    case VERIFY:
                        confirmText.setText(getResources().getString(DynamicR.getResId("openplatform_auth_verify_process", "string")));
                        startLoadingAnimation();
                        break;
                    // DONE replaces the spinner with a check icon and hides the label.
                    case DONE:
                        stopLoadingAnimation();
                        confirmText.setVisibility(View.GONE);
                        confirmIcon.setVisibility(View.VISIBLE);
                        confirmIcon.setImageDrawable(getResources().getDrawable(DynamicR.getResId("openplatform_ic_verify_done", "drawable")));
                        break;
                    default:
                        break;
                }
                // Only INPUT uses the disabled-looking background; VERIFY, DONE and the default
                // branch use the enabled one.
                if (confirmButton != null) {
                    confirmButton.setBackgroundResource(DynamicR.getResId(state == VerifyState.INPUT ? "openplatform_bg_button_corner_unenable" : "openplatform_bg_button_corner", "drawable"));
                }
            }
        });
    }

    private void runOnUi(Runnable runnable) {
        if (PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, "d40da95d8169f6db5ffc8d1d9f7da36f") != null) {
            return;
        }
        getActivity().runOnUiThread(runnable);
    }

    /**
     * Sends an analytics event tagged with the client key and a panel type of "half" or "full"
     * taken from request.isThridAuthDialog. Any exception from the reporter is caught and logged,
     * so a reporting error never stops the auth flow.
     */
    private void logEvent(String name) {
        if (PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, "e81821bf5354c122e7ca9cbe459c0ae4") != null) {
            return;
        }
        try {
            AuthEventReporter.sendAuthEvent(name, new AuthEventReporter.EventBuilderConfigurer() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void configure(OpenEvent.Builder builder) {
                    if (PatchProxy.proxy(new Object[]{builder}, this, changeQuickRedirect, false, "490d3ecdbe93984beb6e4f5cb34b02f5") != null) {
                        return;
                    }
                    builder.kv("client_key", request.clientKey).kv("panel_type", request.isThridAuthDialog ? "half" : "full");
                }
            });
        } catch (Exception ex) {
            LogUtils.w(TAG, ex.getMessage());
        }
    }

    /**
     * clearAnimation is called only if the spinner has already started; the icon's visibility and
     * drawable are left as they are.
     */
    private void stopLoadingAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "871c8b7f068510cf11fb8ce36fdc2652") != null) {
            return;
        }
        if (loadingAnimation != null) {
            if (loadingAnimation.hasStarted()) {
                confirmIcon.clearAnimation();
            }
        }
    }

    /**
     * Reports the result through authCallback, either at once for an empty permission list or
     * later from the TtCallbacks result.
     */
    private void authorize(String verifyCode) {
        if (PatchProxy.proxy(new Object[]{verifyCode}, this, changeQuickRedirect, false, "68dd41024b1a3b3e0ac674fe7ffd8c7d") != null) {
            return;
        }
        // An empty permission list ends the flow with errorCode -2 before anything is sent. This
        // return also keeps the deleteCharAt below from running on an empty builder, where
        // length() - 1 would be -1.
        if (permissions.isEmpty()) {
            final Authorization.Response resp = new Authorization.Response();
            resp.errorCode = -2;
            resp.state = request.state;
            authCallback.onAuthResult(request, resp, "");
            return;
        }
        // Joins the permissions with commas and then drops the trailing comma, e.g. ["a", "b"]
        // builds "a,b," and becomes "a,b".
        StringBuilder sb = new StringBuilder();
        for (String j : permissions) {
            sb.append(j).append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        final String scope = sb.toString();
        final TtCallbacks.AuthCallback callback = new TtCallbacks.AuthCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String authCode, String grantedPermissions) {
                if (PatchProxy.proxy(new Object[]{authCode, grantedPermissions}, this, changeQuickRedirect, false, "b73d9747f877c28be6e3c3f55a701425") != null) {
                    return;
                }
                // setState posts its view work to the UI thread itself, so this callback need not
                // run there.
                setState(VerifyState.DONE);
                final Authorization.Response resp = new Authorization.Response();
                resp.errorCode = 0;
                resp.authCode = authCode;
                resp.state = request.state;
                resp.grantedPermissions = grantedPermissions;
                // On success the request's state is echoed back along with the granted
                // permissions, and the requested permissions are passed joined by
                // TtCallbacks.joinPermissions.
                authCallback.onAuthResult(request, resp, TtCallbacks.joinPermissions(permissions));
            }

            @Override
            public void onFailure(int errCode, String subErrCode, final String errMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(errCode), subErrCode, errMsg}, this, changeQuickRedirect, false, "778b03eadaf58d881901bdd8b27171c9") != null) {
                    return;
                }
                LogUtils.w(TAG, "errCode=" + errCode + " errMsg=" + errMsg);
                // Every failure first puts the button back to INPUT and shows the failure text,
                // whatever the code; the switch below only adds behaviour for certain codes.
                runOnUi(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9d39ab9b30f5f996fb79d480f9ecaba0") != null) {
                            return;
                        }
                        setState(VerifyState.INPUT);
                        verifyFailText.setVisibility(View.VISIBLE);
                    }
                });
                switch(errCode) {
                    // Codes 7 and 1011 open web authorization with the same request and then
                    // notify authCallback, if one is set; no Authorization.Response is sent for
                    // these codes.
                    case 7:
                    case 1011:
                        // fall back to web authorization
                        launchWebAuth();
                        if (authCallback != null) {
                            authCallback.onFallbackToWebAuth();
                        }
                        break;
                    // Codes 1202 and 999 keep only the UI reset above, so the user can retype the
                    // code and the panel stays open.
                    case 1202:
                    case 999:
                        break;
                    // Codes 1203 and 1208 replace the default failure text with the message from
                    // the server, on the UI thread.
                    case 1203:
                    case 1208:
                        runOnUi(new Runnable() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void run() {
                                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4baa133d8110afad8cce7e6dbfb23da1") != null) {
                                    return;
                                }
                                verifyFailText.setText(errMsg);
                            }
                        });
                        break;
                    // Any other code ends the flow and returns the error code and message to
                    // authCallback.
                    default:
                        final Authorization.Response resp = new Authorization.Response();
                        resp.errorCode = errCode;
                        resp.errorMsg = errMsg;
                        resp.state = request.state;
                        authCallback.onAuthResult(request, resp, TtCallbacks.joinPermissions(permissions));
                        break;
                }
            }
        };
        authHandler.authorizeWithCode(getActivity(), this.request, scope, verifyCode, callback);
    }

    /**
     * The countdown starts before the send call, so the resend link stays hidden for 60 seconds
     * whether or not the send succeeds; the send callbacks only log.
     */
    private void requestVerifyCode() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ac4c45ce98533887c35c8acb3deda322") != null) {
            return;
        }
        startCountdown();
        authHandler.sendVerifyCode(getActivity(), ticket, new TtCallbacks.SendCodeCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onSuccess(String token) {
                if (PatchProxy.proxy(new Object[]{token}, this, changeQuickRedirect, false, "58f76eeb05311a614b13386f1ce35ee2") != null) {
                    return;
                }
                Log.d(TAG, "onSuccess: " + token);
            }

            @Override
            public void onFailure(int code, String errMsg) {
                if (PatchProxy.proxy(new Object[]{new Integer(code), errMsg}, this, changeQuickRedirect, false, "b2e0dc9d192c5920aba372495aa27247") != null) {
                    return;
                }
                Log.d(TAG, "onFail: " + code);
            }
        });
    }

    /**
     * Builds the API with the default config when the request has no client key, and otherwise
     * with a config for that key. Returns false when the factory returns null, and otherwise
     * whatever authorizeWeb returns.
     */
    private boolean launchWebAuth() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b55532638e593faeb4c19228cb03b82d");
        if (result != null) {
            return (Boolean) result.result;
        }
        DouYinOpenApi openApi = TextUtils.isEmpty(request.clientKey) ? DouYinOpenApiFactory.create(getActivity()) : DouYinOpenApiFactory.create(getActivity(), new DouYinOpenConfig(request.clientKey));
        if (openApi == null) {
            LogUtils.w(TAG, "create DouYinApi fail");
            return false;
        }
        return openApi.authorizeWeb(request);
    }

    private void startCountdown() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cd34c5fe6c57209955abfb7de7254141") != null) {
            return;
        }
        countDownTimer.start();
    }

    /**
     * Sets the rotating drawable on the confirm icon and spins it with linear, endlessly repeating
     * one-second cycles until stopLoadingAnimation clears it.
     */
    private void startLoadingAnimation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f93770fcc395feb11ac38fcf2501f01e") != null) {
            return;
        }
        confirmIcon.setVisibility(View.VISIBLE);
        confirmIcon.setImageDrawable(getResources().getDrawable(DynamicR.getResId("openplatform_ic_rotating", "drawable")));
        loadingAnimation = AnimationUtils.loadAnimation(getActivity(), DynamicR.getResId("verify_code_loading_repeat", "anim"));
        loadingAnimation.setInterpolator(new LinearInterpolator());
        loadingAnimation.setRepeatCount(1);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000);
        confirmIcon.startAnimation(loadingAnimation);
    }

    /**
     * This setter and the four that follow must be called before the fragment's view is created,
     * since onViewCreated and the code request use these values at once.
     */
    public void setRequest(Authorization.Request request) {
        this.request = request;
    }

    public void setAuthHandler(TtCallbacks authCallbacks) {
        this.authHandler = authCallbacks;
    }

    public void setAuthCallback(AuthResponseCallback authResponseCallback) {
        this.authCallback = authResponseCallback;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, "f8035262cb86c59d1f3bafa41f7cc353");
        if (result != null) {
            return (View) result.result;
        }
        return inflater.inflate(DynamicR.getResId("openplatform_verify_code_auth_dialog", "layout"), null, false);
    }

    /**
     * Stops the countdown so its ticks no longer update the label after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a5879d2ee5db74bda883fad4eb5f449b") != null) {
            return;
        }
        super.onDestroy();
        countDownTimer.cancel();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, "3c50d3a52785094790f9f6ff021c2f60") != null) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // The show event is logged before any view lookup, once per view creation.
        logEvent("aweme_auth_sms_panel_show");
        verifyFailText = (TextView) view.findViewById(DynamicR.getResId("verify_fail_tv", "id"));
        confirmButton = view.findViewById(DynamicR.getResId("confirm_button", "id"));
        final ImageView clearView = (ImageView) view.findViewById(DynamicR.getResId("clear_verify_code_iv", "id"));
        confirmIcon = (ImageView) view.findViewById(DynamicR.getResId("confirm_button_iv", "id"));
        confirmText = (TextView) view.findViewById(DynamicR.getResId("confirm_button_tv", "id"));
        final TextView retrySendText = (TextView) view.findViewById(DynamicR.getResId("retry_send_verify_code_tv", "id"));
        final TextView countdownText = (TextView) view.findViewById(DynamicR.getResId("countdown_verify_code_tv", "id"));
        TextView safeInfoTv = (TextView) view.findViewById(DynamicR.getResId("account_safe_verify_code_tv", "id"));
        final EditText codeInput = (EditText) view.findViewById(DynamicR.getResId("input_verify_code_et", "id"));
        // Formats the masked phone number into the tip text; the part from the first '+' to the
        // end is then drawn bold and in a dark colour.
        String mobileTip = getActivity().getString(DynamicR.getResId("openplatform_auth_verify_send_mobile", "string"), request.maskPhoneNumber);
        SpannableString spannableString = new SpannableString(mobileTip);
        int start = mobileTip.indexOf("+");
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, mobileTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#161823")), start, mobileTip.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        safeInfoTv.setText(spannableString);
        // Clearing the text also triggers afterTextChanged with length 0, which hides the failure
        // text and the clear icon; the explicit INPUT state matches that result.
        clearView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "05f02de9654609ea736f1e339735a6a3") != null) {
                    return;
                }
                codeInput.setText("");
                setState(VerifyState.INPUT);
            }
        });
        // A resend restarts the countdown, swaps the retry link for the countdown label and resets
        // the failure text to the generic retry message, so an earlier server message is not shown
        // again.
        retrySendText.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, "c50a9422a734b5010d4e88e5e1ddbb8e") != null) {
                    return;
                }
                logEvent("aweme_auth_sms_panel_click_resend");
                requestVerifyCode();
                switchViews(retrySendText, countdownText, false);
                verifyFailText.setText(DynamicR.getResId("openplatform_auth_verify_code_failed_and_retry", "string"));
            }
        });
        // Focus is taken at once, but the keyboard is requested 150 ms later, once the view is in
        // place; the input event is logged at that moment.
        codeInput.requestFocus();
        codeInput.setSelection(0);
        codeInput.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e2da528df9734b39f7eed87b676569f2") != null) {
                    return;
                }
                logEvent("aweme_auth_sms_panel_input");
                InputMethodManager imm = (InputMethodManager) codeInput.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 150);
        codeInput.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // A length of exactly MAX_CODE_LENGTH (4) starts verification; any other length,
            // shorter or longer, hides the failure text and returns to INPUT. Deleting one
            // character after a failed verify therefore clears the error.
            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, "4225aec2cf0ed5ed6c68896f4a4898a6") != null) {
                    return;
                }
                if (s.length() == MAX_CODE_LENGTH) {
                    setState(VerifyState.VERIFY);
                    logEvent("aweme_auth_sms_panel_trigger_auth");
                    authorize(s.toString());
                } else {
                    verifyFailText.setVisibility(View.GONE);
                    setState(VerifyState.INPUT);
                }
                // The clear icon shows whenever there is any text, whether verification started or
                // not.
                clearView.setVisibility(s.length() <= 0 ? View.GONE : View.VISIBLE);
            }
        });
        // Counts down 60 seconds in one-second ticks, showing whole seconds left by integer
        // division, e.g. 59999 ms shows 59. On finish the retry link replaces the countdown label.
        countDownTimer = new CountDownTimer(60000, 1000) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onTick(long arg0) {
                if (PatchProxy.proxy(new Object[]{new Long(arg0)}, this, changeQuickRedirect, false, "b094febb14952f95d649958b5b276efb") != null) {
                    return;
                }
                countdownText.setText(String.valueOf(arg0 / 1000));
            }

            @Override
            public void onFinish() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "63a58f21febfe14e762ef289210a2228") != null) {
                    return;
                }
                switchViews(retrySendText, countdownText, true);
            }
        };
        // Runs last, because requestVerifyCode starts countDownTimer, which is only created just
        // above.
        requestVerifyCode();
    }
}
