/*
 * Runs a single HandlerThread and lets any thread post Runnables to it, at once or after a delay,
 * even before that thread has started its looper. Until the looper thread creates its Handler,
 * sends are parked in pendingMessages with their absolute due time. The looper thread then
 * publishes the handler under handlerLock and posts a QueueFlusher that replays the parked
 * messages at their original times. After that, sends go straight to the handler. removeCallbacks
 * clears a runnable from both the parked queues and the live handler.
 */
package sdk.common.host;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BackgroundDispatcher {
  /**
   * Messages sent while handler is still null, each kept with its absolute uptime due time and
   * drained in arrival order.
   */
  private final Queue<PendingMessage> pendingMessages = new ConcurrentLinkedQueue<>();
  private final Queue<Message> frontMessages = new ConcurrentLinkedQueue<>();
  private final Object handlerLock = new Object();
  private final HandlerThread thread;
  /**
   * Null until the looper thread creates it; volatile so callers on other threads see it as soon
   * as it is assigned.
   */
  private volatile Handler handler;

  public class QueueFlusher implements Runnable {
    QueueFlusher() {
    }

    @Override
    public void run() {
      flushFront();
      flushPending();
    }

    /**
     * Uses the stored absolute time, so a message posted at uptime 1000 with a 5000 ms delay still
     * fires at 6000 even if the handler appeared at 3000; times already past run at once.
     */
    void flushPending() {
      while (!pendingMessages.isEmpty()) {
        PendingMessage pendingMessage = pendingMessages.poll();
        if (handler != null) {
          handler.sendMessageAtTime(pendingMessage.message, pendingMessage.deliverAtMillis);
        }
      }
    }

    void flushFront() {
      while (!frontMessages.isEmpty()) {
        if (handler != null) {
          handler.sendMessageAtFrontOfQueue(frontMessages.poll());
        }
      }
    }
  }

  public class LooperThread extends HandlerThread {
    LooperThread(String threadName) {
      super(threadName);
    }

    @Override
    protected void onLooperPrepared() {
      super.onLooperPrepared();

      // Assigning under the same lock that sendMessageAtTime holds while parking means every
      // parked message is queued before the flusher below is posted, so none is stranded.
      synchronized (handlerLock) {
        // Created inside onLooperPrepared on the looper thread, so it binds to this thread's
        // Looper.
        handler = new Handler();
      }

      Handler queueFlushHandler = BackgroundDispatcher.this.handler;
      queueFlushHandler.post(new QueueFlusher());

      // Restarts the loop after any Throwable escapes a task, so one failing Runnable does not end
      // the thread.
      while (true) {
        try {
          Looper.loop();
        } catch (Throwable t) {
        }
      }
    }
  }

  public BackgroundDispatcher(String threadName) {
    thread = new LooperThread(threadName);
  }

  public void start() {
    thread.start();
  }


  private Message obtainMessage(Runnable callback) {
    return Message.obtain(handler, callback);
  }

  public final boolean post(Runnable runnable) {
    return sendMessageDelayed(obtainMessage(runnable), 0);
  }


  public final boolean postDelayed(Runnable runnable, long delayMs) {
    return sendMessageDelayed(obtainMessage(runnable), delayMs);
  }

  public final void removeCallbacks(Runnable runnable) {
    // Skips walking the queues once they are empty, which is the usual state after the flusher has
    // run.
    if (!pendingMessages.isEmpty() || !frontMessages.isEmpty()) {
      // Also drop matching messages still queued before the handler existed.
      CollectionUtils.removeMatching(pendingMessages, runnable, removeCallbackMatcher);
      CollectionUtils.removeMatching(frontMessages, runnable, removeMessageMatcher);
    }
    if (handler != null) {
      handler.removeCallbacks(runnable);
    }
  }

  public final boolean sendMessageDelayed(Message message, long delayMs) {
    // A negative delay is clamped, so postDelayed(r, -50) behaves like post(r).
    if (delayMs < 0) {
      delayMs = 0;
    }
    // Converts to an absolute time on the uptime clock, which does not advance during deep sleep,
    // so delays stretch while the device sleeps.
    return sendMessageAtTime(message, SystemClock.uptimeMillis() + delayMs);
  }

  public final boolean sendMessageAtTime(Message message, long uptimeMs) {
    // Double-checked: after the handler exists, sends take this unlocked path; the locked recheck
    // stops a message from being parked after the handler has been published.
    if (handler == null) {
      synchronized (handlerLock) {
        // Check to see if we have a handler. If we don't, we'll store the message and when
        // we get one, the messages are sent.
        if (handler == null) {
          pendingMessages.add(new PendingMessage(message, uptimeMs));
          return true;
        }
      }
    }
    // We already have a handler, so the new message can be sent directly.
    return handler.sendMessageAtTime(message, uptimeMs);
  }

  /**
   * With a null runnable it matches messages that carry no callback; otherwise it matches messages
   * whose callback equals the runnable.
   */
  static final CollectionUtils.Predicate<Message, Runnable> removeMessageMatcher =
          new CollectionUtils.Predicate<Message, Runnable>() {
            @Override
            public boolean test(Message message, Runnable callback) {
              return matchesCallback(message, callback);
            }

            public boolean matchesCallback(Message message, Runnable cb) {
              if (cb == null) {
                return message == null || message.getCallback() == null;
              } else {
                return message != null && cb.equals(message.getCallback());
              }
            }
          };

  /**
   * Same rule as removeMessageMatcher, applied to the Message wrapped in a parked entry.
   */
  static final CollectionUtils.Predicate<PendingMessage, Runnable> removeCallbackMatcher =
          new CollectionUtils.Predicate<PendingMessage, Runnable>() {
            @Override
            public boolean test(PendingMessage pendingMessage, Runnable cb) {
              return matchesCallback(pendingMessage, cb);
            }

            public boolean matchesCallback(PendingMessage pendingMessage, Runnable cb) {
              if (cb == null) {
                return pendingMessage == null
                        || pendingMessage.message == null
                        || pendingMessage.message.getCallback() == null;
              } else {
                return pendingMessage != null && pendingMessage.message != null
                        && cb.equals(pendingMessage.message.getCallback());
              }
            }
          };

  /**
   * A pending message to be delivered on the given thread.
   */
  public static class PendingMessage {
    Message message;
    /**
     * Absolute SystemClock.uptimeMillis value, not a delay.
     */
    long deliverAtMillis;

    PendingMessage(Message message, long deliverAtMillis) {
      this.message = message;
      this.deliverAtMillis = deliverAtMillis;
    }
  }
}
