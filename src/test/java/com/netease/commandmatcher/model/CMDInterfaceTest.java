package com.netease.commandmatcher.model;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CMDInterfaceTest {
    /** D8: making a matcher loads the native decoder first; without it the matcher cannot be made. */
    @Test
    public void matcherNeedsTheNativeDecoder() {
        try {
            new CMDInterface();
            fail("no native command-matcher-lib ships");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage().contains("command-matcher-lib"));
        }
    }
}
