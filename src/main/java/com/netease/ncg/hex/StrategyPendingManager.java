/*
 * Tracks pending HTTP tasks by key. When a task finishes, finishTask removes it and delivers its
 * outcome to each listener that is still waiting.
 */
package com.netease.ncg.hex;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.netease.android.cloudgame.network.SimpleHttp;

import java.util.ArrayList;
import java.util.HashMap;

public class StrategyPendingManager implements PendingStrategy {
  public HashMap<String, HttpRequestHolder> tasks = new HashMap<>();

  @Override
  @UiThread
  public void finishTask(@NonNull HttpRequestHolder holder) {
    XLogHelper.info("StrategyPending", "finish task", holder.key);
    ArrayList<PendingCallback> listeners;
    // Removing the task and swapping out the listener list happen under the lock; the callbacks
    // run only after the lock is released.
    synchronized (this) {
      this.tasks.remove(holder.key);
      holder.expireTime = 0L;
      if (holder.listeners.isEmpty()) {
        return;
      }

      listeners = holder.listeners;
      // A fresh list replaces the old one, so listeners added from now on do not join the list
      // being iterated below.
      holder.listeners = new ArrayList<>();
      holder.callback = null;
    }

    for (PendingCallback listener : listeners) {
      SimpleHttp.Cancelable cancelable = listener.cancelable;
      // Listeners that have been canceled are skipped silently.
      if (cancelable != null && cancelable.isCanceled()) {
        continue;
      }
      Object result = holder.result;
      // A non-null result means success; otherwise each listener gets the stored error code and
      // message.
      if (result != null) {
        SimpleHttp.SuccessListener successListener = listener.successListener;
        if (successListener != null) {
          successListener.onSuccess(result);
        }
        continue;
      }
      SimpleHttp.FailListener failListener = listener.failListener;
      if (failListener != null) {
        failListener.onFail(holder.errorCode, holder.errorMessage);
      }
    }

    listeners.clear();
  }
}
