/*
 * A single callback with a no-argument execute method that returns nothing.
 */
package com.netease.ncg.hex;

public interface Action {
    void execute();
}
