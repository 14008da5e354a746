package com.netease.ncg.hex

import java.io.File
import java.io.RandomAccessFile

/** A log file read from any position. */
class FileInput(file: File) : RandomAccessFile(file, "r") {
    fun pointer(): Long = filePointer
}
