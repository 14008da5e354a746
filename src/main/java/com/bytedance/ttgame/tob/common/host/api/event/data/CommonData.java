package com.bytedance.ttgame.tob.common.host.api.event.data;

/**
 * Fields every reported game event carries: the game's user id and whether it is a device
 * (guest) account.
 */
public class CommonData {
    public String uid;
    public boolean isDevice;
}
