/*
 * Intercepts messages on the main-thread handler to empty a framework queue before selected
 * lifecycle messages run. hackActivityThreadHandler uses reflection to wrap the mCallback of
 * ActivityThread's mH handler in MessageCallbackWrapper. For the messages labelled STOP_ACTIVITY,
 * SERVICE_ARGS, STOP_SERVICE and SLEEPING, the wrapper calls clearPendingFinishers and then defers
 * to the original callback. clearPendingFinishers fetches QueuedWork's sPendingWorkFinishers queue
 * by reflection once, caches it in pendingFinishers and clears it.
 */
package com.netease.ncg.hex;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpBlockHelper {
    /**
     * Set after the first lookup attempt even when it fails. A failed lookup is therefore never
     * retried, pendingFinishers stays null and every later clear does nothing.
     */
    public static boolean hooked = false;
    public static ConcurrentLinkedQueue<Runnable> pendingFinishers = null;

    public static class MessageCallbackWrapper implements Handler.Callback {
        @Nullable
        public Handler.Callback callback;

        public MessageCallbackWrapper(@Nullable Handler.Callback callback2) {
            this.callback = callback2;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Every message, whether matched here or not, still goes to the wrapped callback
            // afterwards.
            switch (msg.what) {
                case 103:
                case 104:
                    SpBlockHelper.clearPendingFinishers("STOP_ACTIVITY");
                    break;
                case 115:
                    SpBlockHelper.clearPendingFinishers("SERVICE_ARGS");
                    break;
                case 116:
                    SpBlockHelper.clearPendingFinishers("STOP_SERVICE");
                    break;
                case 137:
                    SpBlockHelper.clearPendingFinishers("SLEEPING");
                    break;
            }
            Handler.Callback callback2 = this.callback;
            if (callback2 != null) {
                return callback2.handleMessage(msg);
            }
            // Returning false when there is no wrapped callback lets the Handler go on to its own
            // handleMessage.
            return false;
        }
    }

    public static void clearPendingFinishers(String scene) {
        if (!hooked) {
            try {
                Field pendingWorkFinishersField = Class.forName("android.app.QueuedWork").getDeclaredField("sPendingWorkFinishers");
                if (pendingWorkFinishersField != null) {
                    pendingWorkFinishersField.setAccessible(true);
                    pendingFinishers = (ConcurrentLinkedQueue) pendingWorkFinishersField.get(null);
                }
            } catch (Exception ex) {
                XLogHelper.errorStackFormat("SpBlockHelper", ex, "getPendingWorkFinishers");
            }
            hooked = true;
        }
        ConcurrentLinkedQueue<Runnable> concurrentLinkedQueue = pendingFinishers;
        if (concurrentLinkedQueue != null) {
            concurrentLinkedQueue.clear();
        }
    }

    public static void hackActivityThreadHandler() {
        // Any reflection failure is logged and leaves the handler unchanged.
        try {
            Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
            Field activityThreadField = activityThreadClz.getDeclaredField("sCurrentActivityThread");
            activityThreadField.setAccessible(true);
            // The field is static, so the object passed as the receiver is ignored.
            Object activityThread = activityThreadField.get(activityThreadClz);
            Field handlerField = activityThreadClz.getDeclaredField("mH");
            handlerField.setAccessible(true);
            Object handler = handlerField.get(activityThread);
            if (handler instanceof Handler) {
                Field mCallback = Handler.class.getDeclaredField("mCallback");
                mCallback.setAccessible(true);
                // The current callback, possibly null, is kept inside the wrapper so that its
                // handling continues.
                mCallback.set(handler, new MessageCallbackWrapper((Handler.Callback) mCallback.get(handler)));
            }
        } catch (Exception ex) {
            XLogHelper.errorStackFormat("SpBlockHelper", ex, "tryHackActivityThreadH");
        }
    }
}
