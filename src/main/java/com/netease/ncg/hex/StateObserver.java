package com.netease.ncg.hex;

/** Watches a download's state on behalf of another callback. */
public interface StateObserver {
}
