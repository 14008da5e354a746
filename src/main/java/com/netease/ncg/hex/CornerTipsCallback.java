/*
 * Failure handler for a corner-tips request: it logs the error code and message, then still asks
 * the hang-up handler to fetch the hang-up time and show tips, using the captured game id, flag
 * and tips text.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.view.notify.MobileHangUpHandler;
import com.netease.android.cloudgame.network.SimpleHttp;

public final class CornerTipsCallback implements SimpleHttp.FailureCallback {

  public final MobileHangUpHandler handler;
  public final String gameId;
  public final boolean showTips;
  public final String tips;

  public CornerTipsCallback(MobileHangUpHandler handler, String gameId, boolean showTips,
      String tips) {
    this.handler = handler;
    this.gameId = gameId;
    this.showTips = showTips;
    this.tips = tips;
  }

  @Override
  public final void onFailure(int code, String err) {
    XLogHelper.errorTagged("MobileHangUpHandler", "fetchCornerTips error, " + code + " " + err);
    handler.fetchHangUpTimeAndShow(gameId, showTips, tips, "");
  }
}
