// Stand-in for the UniSDK cloud-game client: the app side that carries messages to and from the game.
package com.netease.ntunisdk.cloudgame_client;

public interface ClientHandler {
    void registerReceiveCallback(ReceiveCallback onRecv);

    void sendMessage(String msg);
}
