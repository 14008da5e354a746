/*
 * Empty final class with no fields, methods or behavior.
 */
package com.netease.ncg.hex;

public final class Placeholder {}
