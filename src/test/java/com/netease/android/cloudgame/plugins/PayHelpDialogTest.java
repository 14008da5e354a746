/*
 * Shows PayIknowDialogFragment with the pay_iknow_dialog layout plus a title and a message, and
 * checks that both texts land in the dialog's views. It then clicks the sure button and checks
 * that the fragment is gone from the fragment manager. Each show and click is followed by idling
 * the main looper, since fragment transactions commit through it.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.plugin.pay.R;
import com.netease.ncg.hex.PayIknowDialogFragment;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** P1: the recharge dialog's time help shows the configured title and text, and its button closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayHelpDialogTest {
    @Test
    public void helpShowsTextAndClosesOnSure() {
        ReporterHolder.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set before the dialog is shown, so its layout inflates under an AppCompat
        // theme.
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        PayIknowDialogFragment help = new PayIknowDialogFragment();
        // The two trailing nulls leave the remaining content fields unset.
        help.setContent(new PayIknowDialogFragment.IknowDialogContent(R.layout.pay_iknow_dialog,
                "Play time", "Time you bought is used first.", null, null));
        help.show(activity.getSupportFragmentManager(), PayIknowDialogFragment.getTAG());
        // show commits its transaction asynchronously; without this idle, getDialog would still be
        // null.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = help.getDialog().findViewById(R.id.dialog_i_know_title);
        TextView message = help.getDialog().findViewById(R.id.dialog_i_know_message);
        assertEquals("Play time", title.getText().toString());
        assertEquals("Time you bought is used first.", message.getText().toString());

        help.getDialog().findViewById(R.id.dialog_i_know_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null lookup by tag means the click removed the fragment, not just hid its dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PayIknowDialogFragment.getTAG()));
    }
}
