/*
 * Checks pay entry points on the HomeWithoutGame base. A guided-pay toast posted on the event bus
 * must show a button that reports its click and opens the recharge dialog. The legacy MiniActivity
 * splash must do the same from its VIP button, and QuickActivity must host MiniQuickView. reported
 * reads event names from the reporter. assertRechargeOpenedUnpaid checks both the latest dialog
 * and the server log.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.netease.android.cloud.push.data.ResponseMicroGuidedPayToast;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.activity.MiniActivity;
import com.netease.android.cloudgame.activity.QuickActivity;
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;
import com.netease.android.cloudgame.mini.MiniQuickView;
import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.EnhanceUtils;
import com.netease.ncg.hex.EventBusHolder2;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayToastAndLegacyScreensTest extends HomeWithoutGame {
    /**
     * Collects only event names, in reporting order, so callers check with contains and ignore
     * parameters and repeats.
     */
    private static List<String> reported() {
        List<String> names = new ArrayList<>();
        for (ReporterImpl.Event e : ReporterHolder.getReporter().events()) names.add(e.getName());
        return names;
    }

    /**
     * Passes only when the newest dialog is a RechargeDialog, at least one request went to
     * /api/v2/recharges, and no recorded request path starts with /api/v2/orders. Every request in
     * the server log is checked, including those made before the click.
     */
    private static void assertRechargeOpenedUnpaid() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof RechargeDialog);
        boolean listed = false;
        for (Received r : AppStart.server.received()) {
            listed |= r.path.equals("/api/v2/recharges");
            assertTrue(r.path, !r.path.startsWith("/api/v2/orders"));
        }
        assertTrue(listed);
    }

    /** S7: a guided-pay toast shows its message with the button in it; the button reports its click and opens the recharge dialog, which pays nothing. */
    @Test
    public void guidedPayToastButtonOpensRecharge() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        ResponseMicroGuidedPayToast toast = new ResponseMicroGuidedPayToast();
        toast.setMsg("Free time is used up");
        toast.setBtnText("Buy time");
        toast.setGuidedType(1);
        toast.setPayType(0);
        EventBusHolder2.instance.post(toast);
        AppStart.settle();
        TextView text = home.mAnimDisappearTopToastView.binding.miniTopToastText;
        // (?s) lets \s+ and .* span line breaks, so the button text may follow the message on a
        // new line and anything may come after it.
        assertTrue(text.getText().toString(), text.getText().toString().matches("(?s)Free time is used up\\s+Buy time.*"));
        assertTrue(reported().contains("show_free_guided_pay_toast"));

        Spanned shown = (Spanned) text.getText();
        // The button is a ClickableSpan inside the toast text, not a separate view. Exactly one
        // must exist, and calling its onClick acts as a tap.
        ClickableSpan[] button = shown.getSpans(0, shown.length(), ClickableSpan.class);
        assertEquals(1, button.length);
        button[0].onClick(text);
        AppStart.settle();
        assertTrue(reported().contains("click_free_guided_pay_toast_btn"));
        assertRechargeOpenedUnpaid();
    }

    /** S10: the legacy splash takes the terms as agreed, reports the open and the login, and its VIP button opens the recharge dialog; the quick screen hosts the launch view. */
    @Test
    public void legacySplashAndQuickScreens() {
        MiniActivity splash = Robolectric.buildActivity(MiniActivity.class).setup().get();
        // The splash must record the terms as agreed by itself, with no user action in the test.
        assertTrue(EnhanceUtils.isPrivacyAgreed(splash));
        assertTrue(reported().contains("mini_open_app"));
        assertTrue(reported().contains("mini_login"));
        // vip gets a new empty View, as an onClick handler would receive its button.
        splash.vip(new android.view.View(splash));
        AppStart.settle();
        assertRechargeOpenedUnpaid();

        QuickActivity quick = Robolectric.buildActivity(QuickActivity.class).setup().get();
        // android.R.id.content is the window's content frame; its first child is the view the
        // activity set as its content.
        android.view.ViewGroup content = quick.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof MiniQuickView);
    }
}
