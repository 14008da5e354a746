/*
 * Checks that SelectOperationDialog shows its message and button texts and reports each button
 * through its listener. It also checks that either button finishes the activity the dialog was
 * built on. One listener list is shared by two dialogs, so the order of the recorded calls proves
 * which button fired.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.ss.android.downloadlib.addownload.dialog.ISelectOperationListener;
import com.ss.android.downloadlib.addownload.dialog.SelectOperationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SelectOperationDialogTest {

    /**
     * Sets only the message, the positive text and the listener. The cancel button therefore shows
     * the builder's default text, which is what the check on cancel_tv reads.
     */
    private SelectOperationDialog show(Activity activity, final List<String> calls) {
        SelectOperationDialog dialog = new SelectOperationDialog.Builder(activity).setMessage("Download now?")
                .setPositiveBtnText("Yes").setSelectOperationListener(new ISelectOperationListener() {
                    @Override public void confirm() { calls.add("confirm"); }
                    @Override public void cancel() { calls.add("cancel"); }
                }).build();
        dialog.show();
        return dialog;
    }

    /** C6: each button reports its choice and finishes the activity. */
    @Test
    public void buttonsReportTheirChoiceAndFinishTheActivity() {
        // DynamicR must be initialised before getResId can resolve the view ids used below.
        DynamicR.init(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        SelectOperationDialog dialog = show(first, calls);
        assertEquals("Download now?", ((TextView) dialog.findViewById(DynamicR.getResId("message_tv", "id"))).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(DynamicR.getResId("cancel_tv", "id"))).getText().toString());
        dialog.findViewById(DynamicR.getResId("confirm_tv", "id")).performClick();
        assertTrue(first.isFinishing());

        // A second activity is needed because the first one is already finishing.
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        show(second, calls).findViewById(DynamicR.getResId("cancel_tv", "id")).performClick();
        // Confirm from the first dialog followed by cancel from the second gives exactly this
        // order.
        assertEquals("[confirm, cancel]", calls.toString());
        assertTrue(second.isFinishing());
    }
}
