/*
 * Stateless HTTP failure listener that ignores every code and message; one shared instance.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class NoOpErrorListener implements SimpleHttp.FailListener {
   public static final NoOpErrorListener INSTANCE = new NoOpErrorListener();

   private NoOpErrorListener() {
   }

   @Override
   public final void onFail(int code, String msg) {
   }
}
