/*
 * A data frame fixed to the websocket BINARY opcode.
 */
package com.netease.ncg.hex;

import org.java_websocket.enums.Opcode;

public class BinaryFrame extends DataFrame {

    public BinaryFrame() {
        super(Opcode.BINARY);
    }

}
