package com.netease.ncg.hex;

/**
 * Declares no members; it has no state or behaviour of its own.
 */
public final class PlaceholderHolder {
}
