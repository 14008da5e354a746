package com.netease.ncg.hex;

/**
 * Has no fields or methods.
 */
public final class EmptyHolder {

}
