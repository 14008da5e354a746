package com.netease.ntunisdk.cpubound;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CpuBoundTest {
    /** D7: binding to the lower cores first loads the native binder, which is not on this machine. */
    @Test
    public void bindingFailsWhereTheNativeBinderIsMissing() {
        try {
            CpuBound.bindToLowerCpu();
            fail("no native cpu_bound_lib ships");
        } catch (UnsatisfiedLinkError e) {
            assertTrue(e.getMessage().contains("cpu_bound_lib"));
        }
    }
}
