package com.ss.android.agilelogger;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ncg.hex.NEApp;

import org.junit.Test;

import java.util.Arrays;

public class LibLoaderTest {
    /** C9: with no module loader answering, loading alog falls back to the app's loader, which finds no native library here. */
    @Test
    public void alogFallsBackToTheAppLoader() {
        ALog.sConfig = new ALogConfig(null);
        try {
            new LibLoader().loadLibrary("alog");
            fail("no native alog ships");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage().contains("alog"));
            assertTrue(Arrays.stream(e.getStackTrace()).anyMatch(f -> f.getClassName().equals(NEApp.class.getName())));
        }
    }
}
