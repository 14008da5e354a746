// Stand-in for the UniSDK cloud-game client: takes each message the game side sends.
package com.netease.ntunisdk.cloudgame_client;

public interface ReceiveCallback {
    void onReceive(String msg);
}
