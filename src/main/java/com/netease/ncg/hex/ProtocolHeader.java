/*
 * Mutable holder of protocol header fields and buffers; construction allocates a 64-byte header
 * buffer while payloadBuffer starts null.
 */
package com.netease.ncg.hex;

import java.nio.ByteBuffer;

public final class ProtocolHeader {

    public byte version;
    public int length;
    public long timestamp;
    public short sequence;
    public byte flags;
    public byte flags2;
    public byte checksum;
    public ByteBuffer headerBuffer;
    public int payloadLength;
    public ByteBuffer payloadBuffer;

    public ProtocolHeader() {
        this.headerBuffer = ByteBuffer.allocate(64);
    }
}
