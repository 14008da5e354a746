/*
 * Typed HTTP request for queue information. A failure is logged with its code and message. On
 * success, showPaymentBall builds a localized queue tip and posts it on the message bus as a
 * dialog config.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.gaming.R$string;
import com.netease.android.cloudgame.network.SimpleHttp;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaymentBallRequest extends SimpleHttp.TypedRequest<QueueInfo> {
   public PaymentBallRequest(PaymentBallHandler handler, String url) {
      super(url);
      super.failListener = (code, msg) -> XLogHelper.errorTagged("PaymentBallHandler", "code:" + code + " msg:" + msg);
      super.successListener = PaymentBallRequest::showPaymentBall;
   }

   /**
    * Does nothing unless the detail is present with a positive count.
    */
   public static void showPaymentBall(QueueInfo response) {
      QueueInfo.QueueDetail detail = response.detail;
      if (detail != null && detail.count > 0L) {
         try {
            // duration is multiplied by 60 and rounded up, so 1.5 becomes 90, and timestamp is in
            // seconds, so it is multiplied by 1000 for Date. Any error in formatting or posting is
            // logged instead of thrown.
            String msg = CGApp.getApplication().
                  getString(R$string.gaming_user_queue_privilege_tips,
                  detail.count,
                  TimeUtils.instance.formatHourMinute((long) Math.ceil(detail.duration * 60.0)),
                  new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss", Locale.CHINA).format(new Date(detail.timestamp * 1_000L)));
            ((MessageBusImpl) EventBusHolder2.bus).post(new DialogConfig(msg));
         } catch (Exception e) {
            XLogHelper.errorStack("PaymentBallHandler", e);
         }
      }
   }
}
