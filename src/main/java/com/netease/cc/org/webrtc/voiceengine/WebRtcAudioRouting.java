package com.netease.cc.org.webrtc.voiceengine;

/**
 * Audio routing of the voice engine. It may read the phone state (calls in progress) only while
 * phoneStatePermission is set.
 */
public class WebRtcAudioRouting {
    public static volatile boolean phoneStatePermission = false;
}
