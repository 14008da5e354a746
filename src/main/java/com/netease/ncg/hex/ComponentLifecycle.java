/*
 * Empty lifecycle hooks for subclasses to override; onStart, onStop and onDestroy are annotated
 * for worker threads.
 */
package com.netease.ncg.hex;

import androidx.annotation.WorkerThread;

public class ComponentLifecycle {

  public void onCreate() {
    // no-op
  }

  @WorkerThread
  public void onStart() {
    // no-op
  }

  @WorkerThread
  public void onStop() {
    // no-op
  }

  @WorkerThread
  public void onDestroy() {
    // no-op
  }
}
