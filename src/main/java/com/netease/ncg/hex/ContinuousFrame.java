/*
 * An OpcodeFrame subclass fixed to the java_websocket CONTINUOUS opcode.
 */
package com.netease.ncg.hex;

import org.java_websocket.enums.Opcode;

public class ContinuousFrame extends OpcodeFrame {
    public ContinuousFrame() {
        super(Opcode.CONTINUOUS);
    }
}
