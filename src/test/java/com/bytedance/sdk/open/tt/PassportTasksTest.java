/*
 * Runs SendCodeTask and AuthRequestTask through run() against a PassportStandIn account for
 * ticket-1. Each callback is recorded as a string in results, so one assertion checks order and
 * content together. Send-code must post a form to the send_code path with aid "1128" and no empty
 * key, and the passport must record a code; an unknown ticket fails with -3. One-auth with the
 * recorded code yields an auth code and scope, while a wrong code fails with 1202 and "wrong
 * code". The auth form, the second recorded request, must carry mix_mode "1" and the client key.
 */
package com.bytedance.sdk.open.tt;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.open.OpenSdkHost;
import com.bytedance.sdk.open.PassportStandIn;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** B6 one-auth, B7 send code, both over B9 (the TTNet network service) to the passport stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportTasksTest {
    private PassportStandIn passport;
    private OpenSdkHost host;
    private Activity activity;
    /**
     * An anonymous TtCallbacks with no overrides, so the tasks run with its default behaviour.
     */
    private final TtCallbacks callbacks = new TtCallbacks() { };
    /**
     * Shared by both callback factories; entries appear in the order the callbacks fire.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn();
        passport.addAccount("ticket-1", "138****0000");
        activity = Robolectric.buildActivity(Activity.class).create().get();
        host = new OpenSdkHost(activity, passport);
    }

    @After
    public void tearDown() {
        host.close();
        passport.close();
    }

    /**
     * Success is recorded as "sent" and failure as "fail " plus the code, for example "fail -3".
     */
    private TtCallbacks.SendCodeCallback sendCodeCallback() {
        return new TtCallbacks.SendCodeCallback() {
            @Override
            public void onSuccess(String json) {
                results.add("sent");
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                results.add("fail " + errCode);
            }
        };
    }

    /**
     * Success is recorded as "<authCode> <scopes>" and failure as "<code> <ticket> <msg>", so one
     * string captures every argument.
     */
    private TtCallbacks.AuthCallback authCallback() {
        return new TtCallbacks.AuthCallback() {
            @Override
            public void onSuccess(String authCode, String scopes) {
                results.add(authCode + " " + scopes);
            }

            @Override
            public void onFailure(int errorCode, String authTicket, String msg) {
                results.add(errorCode + " " + authTicket + " " + msg);
            }
        };
    }

    @Test
    public void sendCodeNamesTheAppIdAndReachesTheAccount() {
        // results is checked right after run(), so the task must call back before run() returns.
        new SendCodeTask(callbacks, "ticket-1", activity, sendCodeCallback()).run();

        assertEquals("[sent]", results.toString());
        Map<String, String> form = passport.requests.get(0);
        assertEquals("/passport/open/send_code/", form.get(":path"));
        assertEquals("1128", form.get("aid"));
        assertFalse(form.containsKey(""));
        assertTrue(passport.codeSentTo("ticket-1") != null);
    }

    @Test
    public void sendCodeForUnknownTicketFails() {
        new SendCodeTask(callbacks, "nobody", activity, sendCodeCallback()).run();

        assertEquals("[fail -3]", results.toString());
    }

    @Test
    public void oneAuthWithTheSentCodeGivesAnAuthCode() {
        // A code is sent first so the passport has one to compare against.
        new SendCodeTask(callbacks, "ticket-1", activity, sendCodeCallback()).run();
        Authorization.Request request = new Authorization.Request();
        request.clientKey = "client";
        request.state = "ww";
        request.authTicket = "ticket-1";
        request.callerPackage = activity.getPackageName();

        new AuthRequestTask(callbacks, activity, request, "user_info", passport.codeSentTo("ticket-1"),
                authCallback()).run();
        // The same request with "0000" is rejected; it runs after the successful one, which adds
        // the third entry.
        new AuthRequestTask(callbacks, activity, request, "user_info", "0000", authCallback()).run();

        assertEquals("[sent, auth-138****0000 user_info, 1202 ticket-1 wrong code]", results.toString());
        // Index 0 is the send-code request, so index 1 is the first auth request.
        Map<String, String> form = passport.requests.get(1);
        assertEquals("1", form.get("mix_mode"));
        assertEquals("client", form.get("client_key"));
    }
}
