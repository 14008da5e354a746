/*
 * Drives TimeListener callbacks every 30 seconds on its own background thread, separate from the
 * one in AsyncEventManager, and offers no way to post other work. The single instance comes from
 * Holder. Adding a listener cancels the pending tick and schedules a fresh one a full interval
 * later.
 */
package sdk.common.host;

import java.util.concurrent.CopyOnWriteArraySet;

public class LogSendManager {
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

  private LogSendManager() {
    dispatcher = new BackgroundDispatcher("LogSendManager-Thread");
    dispatcher.start();
  }

  public void addListener(TimeListener listener) {
    if (listener != null) {
      try {
        listeners.add(listener);
        // 如果仍在运行，重新安排时间任务
        if (running) {
          // Unlike AsyncEventManager, the cancel and re-post are issued from the caller's thread.
          dispatcher.removeCallbacks(timeTask);
          dispatcher.postDelayed(timeTask, intervalMillis);
        }
      } catch (Throwable ex) {
      }
    }
  }

  public static final class Holder {
    public static final LogSendManager INSTANCE = new LogSendManager();
  }

}
