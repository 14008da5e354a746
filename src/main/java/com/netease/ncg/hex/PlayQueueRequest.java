/*
 * Typed HTTP request for queued game info. On success it marks the queue state as started, posts
 * the result on the message bus, applies the two switches to the presenter, and shows an extra
 * view in the layout when the result asks for one. Failures go to a shared listener.
 */
package com.netease.ncg.hex;

import android.widget.FrameLayout;

import com.netease.android.cloudgame.network.SimpleHttp;

public class PlayQueueRequest extends SimpleHttp.TypedRequest<GameInfo2> {
   public final QueueState queue;
   public final PresenterInterface presenter;
   public final FrameLayout layout;

   public PlayQueueRequest(QueueState queue, String url, PresenterInterface presenter, FrameLayout layout) {
      super(url);
      this.queue = queue;
      this.presenter = presenter;
      this.layout = layout;

      PresenterInterface finalPresenter = this.presenter;
      FrameLayout finalLayout = this.layout;
      super.successListener = gameInfo -> PlayQueueRequest.this.handleResult(finalPresenter, finalLayout, gameInfo);
      super.failListener = PlayQueueFailListener.INSTANCE;
   }

   public void handleResult(PresenterInterface presenter, FrameLayout layout, GameInfo2 gameInfo) {
      // started is set before the post, so any handler that runs during the post already sees it.
      this.queue.started = true;
      ((MessageBusImpl) EventBusHolder2.bus).post(gameInfo);
      // The presenter must be a QueuePresenter; any other implementation throws ClassCastException
      // here.
      QueuePresenter queuePresenter = (QueuePresenter) presenter;
      queuePresenter.applySwitches(gameInfo.primarySwitch, gameInfo.secondarySwitch);
      if (gameInfo.hasExtraView) {
         queuePresenter.showExtraView(layout, gameInfo.extraViewData);
      }
   }
}
