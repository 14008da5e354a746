package com.bytedance.ttgame.tob.common.host.api.event.data;

public class PlaySessionData extends CommonData {
    /** Session length in seconds. */
    public long duration;
}
