/*
 * Base for WebSocket control frames; validate accepts every frame without checks.
 */
package com.netease.ncg.hex;

import org.java_websocket.enums.Opcode;

public abstract class ControlFrame extends WebSocketFrame {

    public ControlFrame(Opcode opcode) {
        super(opcode);
    }

    @Override
    public void validate() {}
}
