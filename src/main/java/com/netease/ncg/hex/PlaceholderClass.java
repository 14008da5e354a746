/*
 * Empty class with no members or behavior.
 */
package com.netease.ncg.hex;

public class PlaceholderClass {}
