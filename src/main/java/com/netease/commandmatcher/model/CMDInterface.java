/*
 * Wraps a native command-matching decoder. The static initializer loads its library, and each
 * public method forwards to the JNI call of the same name. Audio reaches the decoder as 16-bit
 * samples, passed either directly or converted from raw little-endian bytes.
 */
package com.netease.commandmatcher.model;

import com.netease.ncg.hex.NEApp;

public class CMDInterface {
    static{
        // Unlike CCVoiceEngine, a load failure here is not caught, so it propagates out of class
        // initialization.
        NEApp.loadLibrary("command-matcher-lib");
    }

    public native boolean InitDecoderJNI(byte[] am, byte[] hmmdefs, byte[] tiedlist) throws Exception;
    public native void StopDecoderJNI();
    public native void SetVoiceAndComputeJNI(short[] voice, int len);
    public native byte[] RegisterJNI(int word_id);
    public native int RecognizeJNI();
    public native boolean IsInitJNI();
    public native void DeleteJNI(int word_id);
    public native void SetOption(int option, int type, float value, float value1, float value2);

    public CMDInterface(){

    }

    public boolean InitDecoder(byte[] am, byte[] hmmdefs, byte[] tiedlist) throws Exception{
        return InitDecoderJNI(am, hmmdefs, tiedlist);
    }

    public void StopDecoder(){
        StopDecoderJNI();
    }

    public boolean IsInit(){
        return IsInitJNI();
    }

    public void SetVoiceAndCompute(short[] voice){
        SetVoiceAndComputeJNI(voice, voice.length);
    }

    public void SetVoiceAndCompute(byte[] voice){
        short[] voices = new short[voice.length/2];
        for (int i =0; i<voice.length/2; i++) {
            // Byte 2i is the low byte, masked with 0xFF to stop sign extension, and byte 2i+1 is
            // the signed high byte. For example, {0x34, 0x12} gives 0x1234 and {0xFF, 0xFF} gives
            // -1. An odd trailing byte is dropped.
            voices[i] = (short) ((voice[i*2 + 1] << 8) | (voice[i *2]&0x00FF));
        }

        SetVoiceAndComputeJNI(voices, voices.length);
    }

    public byte[] Register(int word_id){
        return RegisterJNI(word_id);
    }

    public int Recognize(){
        return RecognizeJNI();
    }

    public void Delete(int word_id){
        DeleteJNI(word_id);
    }
}
