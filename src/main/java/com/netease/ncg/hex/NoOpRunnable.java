/*
 * Shared runnable that does nothing, for callers that need a non-null task.
 */
package com.netease.ncg.hex;

public final class NoOpRunnable implements Runnable {

    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    private NoOpRunnable() {}

    @Override
    public final void run() {}
}
