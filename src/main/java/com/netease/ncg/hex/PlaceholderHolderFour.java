/*
 * An empty final class with no members and no behavior.
 */
package com.netease.ncg.hex;

public final class PlaceholderHolderFour {
}
