/*
 * Stateless gateway data listener that discards every message; one shared instance.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.ws.data.Data;

public final class NoOpDataListener implements GatewaySocket.DataListener {
   public static final NoOpDataListener INSTANCE = new NoOpDataListener();

   private NoOpDataListener() {
   }

   @Override
   public final void onData(Data it) {
   }
}
