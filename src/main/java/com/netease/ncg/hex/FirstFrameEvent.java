package com.netease.ncg.hex;

/**
 * The "first frame reach" bus event, posted when the first video frame arrives. Declares no
 * members; it has no state or behaviour of its own.
 */
public final class FirstFrameEvent {
}
