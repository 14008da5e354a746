/*
 * Reads one log chunk from the current position of a FileInput. It scans forward to the next flag
 * byte from 1 to 13, reads the fixed fields that flag implies, then the payload and one trailing
 * byte. It returns the filled ProtocolHeader only when every field fits in the file and the
 * trailing byte is zero, else null. The pointer is not rewound on failure, so a repeated call
 * scans on past the bytes already consumed.
 */
package com.netease.ncg.hex

import java.io.IOException
import java.nio.ByteBuffer

object XLogChunkReader {
    @JvmStatic
    @Throws(IOException::class)
    fun readChunk(fileInput: FileInput): ProtocolHeader? {
        var header: ProtocolHeader? = null
        // Starts true, but a scan that hits the end of the file leaves header null, so null is
        // still returned.
        var validChunk = true

        // skip bytes until one of the known magic heads is found
        while (fileInput.pointer() < fileInput.length()) {
            val tmpFlag = fileInput.readByte()
            // Any byte outside 1..13 is dropped one at a time.
            if (tmpFlag.toInt() == 1 || tmpFlag.toInt() == 2 || isNewCryptMagic(tmpFlag) || isEnCryptMagic(tmpFlag)) {
                header = ProtocolHeader()
                header.flags = tmpFlag
                break
            }
        }

        if (header != null) {
            // Holds the offset of the flag byte itself, since the pointer has already moved one
            // past it.
            header.timestamp = fileInput.pointer() - 1L

            XLogHelper.verboseTagged(
                "XLogReader",
                "XLogChunk head " + Integer.toHexString(header.flags.toInt()) + ", offset: " + fileInput.pointer() + ", file length: " + fileInput.length()
            )

            validChunk = when (header.flags.toInt()) {
                1, 2 -> {
                    XLogHelper.verboseTagged("XLogReader", "XLogChunk, cryptMagicHead")
                    // 5 is the flag byte plus the 4-byte payload length.
                    header.length = 5
                    if (fileInput.pointer() + 4 > fileInput.length()) {
                        false
                    } else {
                        header.payloadLength = fileInput.readInt()
                        true
                    }
                }

                3, 4, 5 -> {
                    XLogHelper.verboseTagged("XLogReader", "XLogChunk, NewCryptMagicHead")
                    // 9 is the flag byte plus the 8 bytes listed below.
                    header.length = 9
                    // sequence(2) + version(1) + flags(1) + payload length(4)
                    if (fileInput.pointer() + 2 + 1L
                        + 1L + 4 > fileInput.length()
                    ) {
                        false
                    } else {
                        header.sequence = fileInput.readShort()
                        header.version = fileInput.readByte()
                        header.flags2 = fileInput.readByte()
                        header.payloadLength = fileInput.readInt()
                        true
                    }
                }

                6, 7, 8, 9, 10, 12, 11, 13 -> {
                    XLogHelper.verboseTagged("XLogReader", "XLogChunk, EnCryptMagicHead")
                    // 73 is 9 plus the 64-byte header buffer.
                    header.length = 73
                    // sequence(2) + version(1) + flags(1) + payload length(4) + header buffer(64)
                    if (fileInput.pointer() + 2 + 1L
                        + 1L + 4 + 64 > fileInput.length()
                    ) {
                        false
                    } else {
                        header.sequence = fileInput.readShort()
                        header.version = fileInput.readByte()
                        header.flags2 = fileInput.readByte()
                        header.payloadLength = fileInput.readInt()

                        fileInput.read(header.headerBuffer.array())

                        true
                    }
                }

                else -> false
            }

            if (validChunk) {
                XLogHelper.verboseTagged("XLogReader", "XLogChunk, file pointer " + fileInput.pointer() + " chunkLength " + header.payloadLength)

                // The payload and the trailing byte must both fit: with the pointer at 100 and
                // payloadLength 20, a file length of 121 passes and 120 fails. A negative length
                // is refused before allocate.
                if (header.payloadLength < 0 || (fileInput.pointer() + header.payloadLength + 1) > fileInput.length()) {
                    validChunk = false
                } else {
                    header.payloadBuffer = ByteBuffer.allocate(header.payloadLength)
                    fileInput.read(header.payloadBuffer!!.array())
                    header.checksum = fileInput.readByte()

                    // A nonzero trailing byte rejects the chunk even though all its bytes have
                    // been read.
                    if (header.checksum.toInt() != 0) {
                        validChunk = false
                    }
                }
            }
        }

        XLogHelper.verboseTagged("XLogReader", "XLogChunk is valid $validChunk")
        return if (validChunk) header else null
    }

    @JvmStatic
    fun isNewCryptMagic(ch: Byte): Boolean {
        return ch.toInt() == 3 || ch.toInt() == 4 || ch.toInt() == 5
    }

    @JvmStatic
    fun isEnCryptMagic(ch: Byte): Boolean {
        return ch.toInt() == 6 || ch.toInt() == 7 || ch.toInt() == 8 || ch.toInt() == 9 || ch.toInt() == 10 || ch.toInt() == 12 || ch.toInt() == 11 || ch.toInt() == 13
    }
}
