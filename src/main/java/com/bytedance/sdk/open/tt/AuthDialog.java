/*
 * Shows a confirm-or-cancel alert for the request held in the public request field, reporting an
 * event at each step. Creating the dialog reports a notify event. Confirming reports a submit
 * event and starts DouYinAssociatedAuthActivity with the request copied into the intent extras.
 * Cancelling reports a refuse event and delivers an ERROR_CANCEL response to the caller's entry
 * activity. The request must be assigned before the dialog is created, because onCreateDialog and
 * both buttons read it without a null check.
 */
package com.bytedance.sdk.open.tt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventContract;
import com.bytedance.sdk.open.douyin.hostdepend.event.AuthEventReporter;
import com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity;

/**
 * Asks the user to authorize the request with their Douyin account: yes opens the associated auth
 * page, no sends the caller a cancel response.
 */
public class AuthDialog extends DialogFragment {
    /**
     * Sent as the entry source with every event this dialog reports.
     */
    private static final String ENTER_FROM = "third_app";

    public Authorization.Request request;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_NOTIFY,
                new ExternalTelEventBuilder(this, ENTER_FROM));
        // AlertDialog dismisses itself after either button's listener runs, so submit and refuse
        // do not close it themselves.
        return new AlertDialog.Builder(getActivity())
                .setTitle("Douyin")
                .setMessage("Authorize " + request.scope + " with " + request.maskPhoneNumber + "?")
                .setPositiveButton("Authorize", (d, w) -> submit())
                .setNegativeButton("Cancel", (d, w) -> refuse())
                .create();
    }

    private void submit() {
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_SUBMIT,
                new AuthSelectEventBuilder(this, ENTER_FROM, request.callerPackage, request.scope, request.scope));
        Bundle bundle = new Bundle();
        // Flattening the request into a Bundle lets the auth activity rebuild it from the intent
        // extras.
        request.toBundle(bundle);
        Intent intent = new Intent(getActivity(), DouYinAssociatedAuthActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private void refuse() {
        Authorization.Response response = new Authorization.Response();
        response.errorCode = AuthManager.ERROR_CANCEL;
        // Echoing the request's state lets the caller match this cancel response to the request it
        // sent.
        response.state = request.state;
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.AUTH_REFUSE,
                new AuthExitEventBuilder(this, ENTER_FROM, request.callerPackage, request.scope, null, response));
        RemoteActivityStarter.deliver(getActivity(), request.callerPackage, request.callerLocalEntry, response, "");
    }
}
