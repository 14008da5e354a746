/*
 * HTTP failure listener that ignores the code and message and just invokes the stored Kotlin
 * function.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeCallback implements SimpleHttp.FailListener {
   public final Function0<Unit> callback;

   public InvokeCallback(Function0<Unit> callback) {
      super();
      this.callback = callback;
   }

   @Override
   public final void onFail(int code, String msg) {
      this.callback.invoke();
   }
}
