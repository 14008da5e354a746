/*
 * Checks the logger's stack-trace, thread, Bundle and Intent formatters by giving each one a known
 * value and comparing the exact text. It runs under Robolectric so that real Bundle and Intent
 * objects can be built.
 */
package com.ss.android.agilelogger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.agilelogger.formatter.message.object.BundleFormatter;
import com.ss.android.agilelogger.formatter.message.object.IntentFormatter;
import com.ss.android.agilelogger.formatter.stacktrace.DefaultStackTraceFormatter;
import com.ss.android.agilelogger.formatter.thread.DefaultThreadFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattersTest {
    /** C9: the agile logger formats stack frames, threads and Android objects. */
    @Test
    public void formattersRenderFramesThreadsAndAndroidObjects() {
        StackTraceElement a = new StackTraceElement("A", "a", "A.java", 1);
        StackTraceElement b = new StackTraceElement("B", "b", "B.java", 2);
        DefaultStackTraceFormatter frames = new DefaultStackTraceFormatter();
        // Two frames start with a newline and are each tab-indented, with a tee mark on every
        // frame but the last and a corner mark on the last.
        assertEquals("\n\t\u251C A.a(A.java:1)\n\t\u2514 B.b(B.java:2)", frames.format(new StackTraceElement[]{a, b}));
        // Casting the array to Object goes through the untyped format overload. A single frame
        // gets a horizontal bar and no leading newline, and an empty array yields null.
        assertEquals("\t\u2500 A.a(A.java:1)", frames.format((Object) new StackTraceElement[]{a}));
        assertNull(frames.format(new StackTraceElement[0]));
        assertEquals("Thread: main", new DefaultThreadFormatter().format((Object) new Thread("main")));

        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        assertEquals("Bundle[{k=v}]", new BundleFormatter().format((Object) bundle));
        String intent = new IntentFormatter().format((Object) new Intent("act.X").putExtras(bundle));
        // Only the start of the Intent text and its extras part are pinned. The whole text is the
        // assertion message, so a failure shows what was produced.
        assertTrue(intent, intent.startsWith("Intent { act=act.X ") && intent.contains("extras=Bundle[{k=v}]"));
    }
}
