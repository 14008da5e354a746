/*
 * Shows short text notices centered in a frame layer, one at a time. The first accepted message
 * inflates the notice view into the layer. While a notice is visible, new messages wait in
 * pendingQueue. When a fade-out ends, the view is hidden and the next queued message is shown in
 * the same parent. Views and the queue are touched without locks, so calls belong on the UI
 * thread.
 */
package com.netease.ncg.hex;

import android.animation.Animator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.netease.android.cloudgame.gaming.R$id;
import com.netease.android.cloudgame.gaming.R$layout;

import java.util.LinkedList;

public final class NotifyCenter {
   public TextView titleView;
   public LinearLayout container;

   public final void showMessage(@NonNull NotifyMessage message, @Nullable FrameLayout layer) {
      // A null layer, a layer not attached to a window, or empty text drops the message; none of
      // these cases is queued.
      if (layer != null) {
         if (!ViewCompat.isAttachedToWindow(layer)) {
            return;
         }

         if (TextUtils.isEmpty(message.text)) {
            return;
         }

         // Inflates only once; because the layer is passed as root, the notice view is attached to
         // it and reused for every later message.
         if (container == null) {
            LayoutInflater inflater = LayoutInflater.from(layer.getContext());
            View view = inflater.inflate(R$layout.gaming_view_notify_center, layer);
            container = (LinearLayout) view.findViewById(R$id.gaming_view_notify_center_layout);
            titleView = (TextView) view.findViewById(R$id.gaming_view_notify_center_text);
            // Wrap-content size, with gravity 17 centering it in the frame.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
            layoutParams.gravity = 17;
            container.setLayoutParams(layoutParams);
            container.setVisibility(View.GONE);
         }

         // Only one notice is shown at a time; the rest wait in arrival order.
         if (container.getVisibility() == View.VISIBLE) {
            pendingQueue.offer(message);
            return;
         }

         long duration = message.durationMs;
         // The fade always takes the last 2000 ms; with the default 3000 ms the text stays fully
         // opaque for 1000 ms, then fades.
         long dismissDuration = duration - 2000L;
         titleView.setText(message.text);
         container.setVisibility(View.VISIBLE);
         // Opacity is reset because the previous fade left the view at alpha 0.
         container.setAlpha(1f);
         titleView.setFocusable(false);
         titleView.setClickable(false);

         container.animate()
            .alpha(0f)
            .setDuration(2000L)
            .setStartDelay(dismissDuration)
            .setListener(new Animator.AnimatorListener() {
               @Override
               public void onAnimationStart(Animator animation) {
               }

               @Override
               public void onAnimationEnd(Animator animation) {
                  // Hiding first lets the recursive showMessage call pass its visibility check
                  // instead of re-queuing the next message.
                  container.setVisibility(View.GONE);
                  NotifyCenter.NotifyMessage next = pendingQueue.poll();
                  if (next != null) {
                     ViewParent parent = container.getParent();
                     // The next message is shown only if the parent is still a FrameLayout;
                     // otherwise the queue stays as it is until another showMessage call.
                     if (parent instanceof FrameLayout) {
                        FrameLayout frameLayout = (FrameLayout) parent;
                        showMessage(next, frameLayout);
                     }
                  }
               }

               @Override
               public void onAnimationCancel(Animator animation) {
               }

               @Override
               public void onAnimationRepeat(Animator animation) {
               }
            })
            .start();
      }
   }

   /**
    * Messages waiting to be shown in arrival order: offer adds at the tail and poll takes from the
    * head.
    */
   public final LinkedList<NotifyMessage> pendingQueue = new LinkedList<>();

   /**
    * A notice's text and its total on-screen time in milliseconds, which defaults to 3000.
    */
   public static final class NotifyMessage {
      public final String text;
      public final int durationMs;

      public NotifyMessage(String text) {
         this.text = text;
         this.durationMs = 3000;
      }

      public NotifyMessage(String text, int durationMs) {
         this.text = text;
         this.durationMs = durationMs;
      }
   }
}
