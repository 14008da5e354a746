/*
 * Connects a game runtime to the login plugin's official game bridge. On construction it attaches
 * a delegate bound to the activity hosting the given view. That delegate forwards bridge messages
 * to the runtime as event code 15, and routes exit requests either through the runtime's exitGame
 * or straight to the continuation.
 */
package com.netease.ncg.hex;

import android.view.View;

import androidx.annotation.NonNull;

import com.netease.android.cloudgame.plugin.export.interfaces.BizType;

public class BusinessHandler {

    public GameRuntime listener;

    public GameBridgeListener controller;
    public BusinessHandler(View stickView, GameRuntime listener) {
        this.listener = listener;
        controller = PluginManager.getPlugin(LoginService.class).getGameBridge(BizType.OFFICIAL);
        controller.attach(ViewHelper.getActivityFromView(stickView), new GameBridgeDelegate() {
            @Override
            public void onMessage(@NonNull String data) {
                // The listener field is read when each message arrives, so messages that come
                // while it is null are dropped.
                GameRuntime current = BusinessHandler.this.listener;
                if (current != null) {
                    current.notifyEvent(15, data);
                }
            }

            @Override
            public void onExitGame(boolean close, @NonNull Runnable afterExitGame) {
                XLogHelper.infoTagged("HandleBusiness", "closeGame = " + close);
                XLogHelper.infoTagged("HandleBusiness", "afterExitGame = " + afterExitGame);
                if (close) {
                    BusinessHandler.this.listener.exitGame(afterExitGame);
                } else {
                    afterExitGame.run();
                }
            }
        });
    }
}
