/*
 * Failure listener shared by two mini-config queries. type 0 logs a recharge-query failure and
 * type 1 logs a general query failure, and both then run the stored object. That object is cast to
 * Runnable at failure time.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class MiniConfigCallback implements SimpleHttp.FailListener {
   public final int type;
   public final Object runnable;

   public MiniConfigCallback(int type, Object runnable) {
      super();
      this.type = type;
      this.runnable = runnable;
   }

   @Override
   public final void onFail(int code, String msg) {
      switch(this.type) {
         case 0:
            XLogHelper.errorTagged("MiniConfig", "query recharges fail,code " + code + ", errMsg " + msg);
            ((Runnable) runnable).run();
            break;
         case 1:
            XLogHelper.errorTagged("MiniConfig", "query fail,code " + code + ", errMsg " + msg);
            ((Runnable) runnable).run();
            break;
         default:
            throw null;
      }

   }
}
