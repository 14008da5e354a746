/*
 * No-argument, no-result callback; the pay result handler runs it after dismissing.
 */
package com.netease.ncg.hex;

@FunctionalInterface
public interface DismissCallback {
    public void call();
}
