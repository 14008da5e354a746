package com.netease.cc.voice;

/**
 * What a voice-engine control call returns: a result code and its JSON data. A fresh object
 * (code -1, no data) stands for a call that could not reach the native library.
 */
public class JNIRetObject {
    public int code = -1;
    public String data = "";
}
