package com.netease.cc.org.webrtc.voiceengine.music;

/**
 * Music player of the voice engine. It may read the phone state (to pause on calls) only while
 * phoneStatePermission is set.
 */
public class CCMiniMusicPlayer {
    public static volatile boolean phoneStatePermission = false;
}
