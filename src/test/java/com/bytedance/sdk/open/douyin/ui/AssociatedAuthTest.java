/*
 * Drives DouYinAssociatedAuthActivity under Robolectric against a PassportStandIn that knows one
 * account, ticket-1, with a masked phone number. The first test starts the page through
 * authorizeInThirdApp and taps the info fragment's first button to request an SMS code. It then
 * types codes into the verify_code dialog: a 3-character code sends nothing, a wrong 4-character
 * code shows the fail text, and the code the passport recorded finishes the page with an auth
 * code. The second test checks that closing the page answers -2 with the caller's state, and that
 * a request without a phone number answers -1.
 */
package com.bytedance.sdk.open.douyin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bytedance.sdk.open.OpenSdkHost;
import com.bytedance.sdk.open.PassportStandIn;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.tt.DouYinOpenApiImpl;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * B4 associated auth page and B5 SMS code panel: a third app's ticket is authorized with the code the
 * passport stand-in sent; a code of the wrong length is not sent, a wrong code keeps the panel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AssociatedAuthTest {
    /**
     * Records the SDK's requests and the codes it sent, which the assertions read back; closed in
     * tearDown.
     */
    private PassportStandIn passport;
    private OpenSdkHost host;
    private Activity caller;

    /**
     * Each test gets a fresh account, caller activity and OpenSdkHost, with the passport handed to
     * the host.
     */
    @Before
    public void setUp() throws Exception {
        passport = new PassportStandIn();
        passport.addAccount("ticket-1", "138****0000");
        caller = Robolectric.buildActivity(Activity.class).create().get();
        host = new OpenSdkHost(caller, passport);
    }

    /**
     * The host is closed before the passport, the reverse of the order they were created in.
     */
    @After
    public void tearDown() {
        host.close();
        passport.close();
    }

    /**
     * Depth-first search that returns the first Button in child order, or null if the tree has
     * none; the test relies on the info fragment's first Button being the one that requests the
     * code.
     */
    private static Button findButton(View v) {
        if (v instanceof Button) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void ticketIsAuthorizedWithTheSentCode() throws Exception {
        Authorization.Request req = new Authorization.Request();
        req.scope = "user_info,mobile";
        req.state = "ww";
        req.authTicket = "ticket-1";
        req.maskPhoneNumber = "138****0000";
        req.callerLocalEntry = "com.example.Entry";
        DouYinOpenApiImpl api = (DouYinOpenApiImpl) DouYinOpenApiFactory.create(caller);
        // authorizeInThirdApp returns true and starts an activity from caller; that started intent
        // is what the page is built from.
        assertTrue(api.authorizeInThirdApp(req));
        Intent intent = shadowOf(caller).getNextStartedActivity();

        DouYinAssociatedAuthActivity page = Robolectric.buildActivity(DouYinAssociatedAuthActivity.class, intent)
                .setup().get();
        // The test waits until the container holds a fragment, because reading it any sooner could
        // give null.
        OpenSdkHost.await(() -> page.getFragmentManager().findFragmentById(
                DynamicR.getResId("auth_activity_container", "id")) != null);
        View info = page.getFragmentManager().findFragmentById(DynamicR.getResId("auth_activity_container", "id")).getView();
        findButton(info).performClick();
        // Waiting on codeSentTo confirms the click's send-code request reached the passport before
        // the panel-show event is checked.
        OpenSdkHost.await(() -> passport.codeSentTo("ticket-1") != null);
        assertTrue(host.events.contains("aweme_auth_sms_panel_show"));

        DialogFragment panel = (DialogFragment) page.getFragmentManager().findFragmentByTag("verify_code");
        EditText input = panel.getDialog().findViewById(DynamicR.getResId("input_verify_code_et", "id"));
        View failText = panel.getDialog().findViewById(DynamicR.getResId("verify_fail_tv", "id"));
        // The request count taken before typing stays the same after "100", which shows a
        // 3-character code is not submitted.
        int sent = passport.requests.size();
        input.setText("100");
        OpenSdkHost.await(() -> true);
        assertEquals(sent, passport.requests.size());

        // A 4-character code that differs from the sent one is rejected: the fail text becomes
        // visible and no answer activity is started, so the panel stays open.
        input.setText("0000");
        OpenSdkHost.await(() -> failText.getVisibility() == View.VISIBLE);
        assertNull(shadowOf(page).getNextStartedActivity());

        // Entering the code the passport recorded for ticket-1 finishes the page, which starts the
        // caller's entry with the result.
        input.setText(passport.codeSentTo("ticket-1"));
        OpenSdkHost.await(page::isFinishing);
        Intent answer = shadowOf(page).getNextStartedActivity();
        assertEquals("com.example.Entry", answer.getComponent().getClassName());
        Authorization.Response resp = new Authorization.Response();
        resp.fromBundle(answer.getExtras());
        assertEquals(0, resp.errorCode);
        // The passport issues "auth-" followed by the account's masked phone number as the auth
        // code.
        assertEquals("auth-138****0000", resp.authCode);
        assertTrue(host.events.contains("aweme_auth_result"));
    }

    @Test
    public void closingThePageOrAMissingPhoneNumberEndsWithAnError() throws Exception {
        Authorization.Request req = new Authorization.Request();
        req.scope = "user_info";
        req.state = "s1";
        req.authTicket = "ticket-1";
        req.maskPhoneNumber = "138****0000";
        // This test builds the intent from req.toBundle directly rather than through the API, so
        // it sets callerPackage itself.
        req.callerLocalEntry = "com.example.Entry";
        req.callerPackage = caller.getPackageName();
        android.os.Bundle extras = new android.os.Bundle();
        req.toBundle(extras);
        Intent intent = new Intent(caller, DouYinAssociatedAuthActivity.class).putExtras(extras);

        DouYinAssociatedAuthActivity page = Robolectric.buildActivity(DouYinAssociatedAuthActivity.class, intent)
                .setup().get();
        OpenSdkHost.await(() -> page.getFragmentManager().findFragmentById(
                DynamicR.getResId("auth_activity_container", "id")) != null);
        // Tapping the close icon answers the caller at once with -2 and the request's original
        // state.
        page.findViewById(DynamicR.getResId("auth_close_iv", "id")).performClick();
        Authorization.Response closed = new Authorization.Response();
        closed.fromBundle(shadowOf(page).getNextStartedActivity().getExtras());
        assertEquals(-2, closed.errorCode);
        assertEquals("s1", closed.state);
        assertTrue(page.isFinishing());

        // The same request without a masked phone number is refused: the page finishes on its own
        // with -1 and no user action.
        req.maskPhoneNumber = null;
        extras = new android.os.Bundle();
        req.toBundle(extras);
        DouYinAssociatedAuthActivity bad = Robolectric.buildActivity(DouYinAssociatedAuthActivity.class,
                new Intent(caller, DouYinAssociatedAuthActivity.class).putExtras(extras)).setup().get();
        OpenSdkHost.await(bad::isFinishing);
        Authorization.Response refused = new Authorization.Response();
        refused.fromBundle(shadowOf(bad).getNextStartedActivity().getExtras());
        assertEquals(-1, refused.errorCode);
    }
}
