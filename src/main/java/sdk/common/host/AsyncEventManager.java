/*
 * Runs one background thread that calls every registered TimeListener with the current wall-clock
 * time every 30 seconds. It also lets callers post one-off or delayed Runnables onto that same
 * thread. The shared instance is reached through Holder. The periodic task is first scheduled when
 * a listener is added. Each later add cancels any queued run and re-arms it, so the next tick
 * comes a full interval after the latest registration.
 */
package sdk.common.host;

import java.util.concurrent.CopyOnWriteArraySet;

public class AsyncEventManager {
  private volatile boolean running = true;  // 控制定时任务是否继续调度的标志位
  private static long intervalMillis = 30000; // 毫秒
  private final Runnable timeTask = new Runnable() {
    @Override
    public void run() {
      try {
        for (TimeListener listener : listeners) {
          listener.onTimeEvent(System.currentTimeMillis());
        }
        // 直接通过 dispatcher 来调度下一个任务
        if (running) {  // 仅当 running 为 true 时才继续执行
          dispatcher.postDelayed(this, intervalMillis);
        }
      } catch (OutOfMemoryError oom) {
      }
    }
  };
  CopyOnWriteArraySet<TimeListener> listeners = new CopyOnWriteArraySet<>();

  private BackgroundDispatcher dispatcher;

  private AsyncEventManager() {
    dispatcher = new BackgroundDispatcher("AsyncEventManager-Thread");
    dispatcher.start();
  }

  public void post(Runnable runnable) {
    if (null == runnable) {
      return;
    }
    dispatcher.post(runnable);
  }

  public void postDelayed(Runnable r, long delayMills) {
    if (null == r) {
      return;
    }
    dispatcher.postDelayed(r, delayMills);
  }


  public void addListener(TimeListener listener) {
    if (listener != null) {
      try {
        listeners.add(listener);
        // 如果仍在运行，重新安排时间任务
        if (running) {
          // The cancel and re-post run on the dispatcher thread, so they are ordered with the
          // ticking task itself rather than racing it from the caller's thread.
          dispatcher.post(new Runnable() {
            @Override
            public void run() {
              dispatcher.removeCallbacks(timeTask);
              dispatcher.postDelayed(timeTask, intervalMillis);
            }
          });
        }
      } catch (Throwable ex) {
      }
    }
  }




  public static final class Holder {
    public static final AsyncEventManager INSTANCE = new AsyncEventManager();
  }

}
