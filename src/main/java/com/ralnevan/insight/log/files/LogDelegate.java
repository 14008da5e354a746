/*
 * Static facade that forwards logging calls and queries to the one installed LogWriter, held in a
 * static field. With no writer installed, every call does nothing, and queries return an empty
 * array, zero, null or a placeholder message. setDelegate and release also keep LogWriter's static
 * index in step with the installed writer. Forwarding methods copy the field into a local first,
 * so the null check and the call use the same reference.
 */
package com.ralnevan.insight.log.files;

import java.io.File;
import java.util.HashMap;

public final class LogDelegate {

  private static LogWriter delegate;

  /**
   * Passing null clears the writer and sets the shared index to 0, but it does not release the
   * previous writer the way release does.
   */
  public static void setDelegate(LogWriter delegate) {
    LogDelegate.delegate = delegate;
    LogWriter.setIndex(delegate == null ? 0 : delegate.getIndex());
  }

  /**
   * The shared index is reset first, then the writer is released and dropped, so later calls fall
   * through to their no-writer defaults.
   */
  public static void release() {
    LogWriter.setIndex(0);
    if (delegate != null) {
      delegate.release();
    }
    delegate = null;
  }

  /**
   * The wrappers below map levels to codes: info 0, warn 1, error 2, debug 3, verbose 4. The tag
   * is passed on as the thread name.
   */
  private static void print(int level, String threadName, String message) {
    LogWriter writer = delegate;
    if (writer != null) {
      writer.print(level, threadName, message);
    }
  }

  public static void printWithTime(int level, String threadName, String message,
      long allLen, long curLen) {
    LogWriter writer = delegate;
    if (writer != null) {
      writer.printWithTime(level, threadName, message, allLen, curLen);
    }
  }

  public static void flush() {
    LogWriter writer = delegate;
    if (writer != null) writer.flush();
  }

  public static void setLevel(int level) {
    LogWriter writer = delegate;
    if (writer != null) writer.setLevel(level);
  }

  public static void setEnabled(boolean enable) {
    LogWriter writer = delegate;
    if (writer != null) writer.setEnabled(enable);
  }

  public static void info(String tag, String msg) {
    print(0, tag, msg);
  }

  public static void warn(String tag, String msg) {
    print(1, tag, msg);
  }

  public static void error(String tag, String msg) {
    print(2, tag, msg);
  }

  public static void debug(String tag, String msg) {
    print(3, tag, msg);
  }

  public static void verbose(String tag, String msg) {
    print(4, tag, msg);
  }

  public static File[] listFiles(String threadName, String message,
      long startTime, long endTime) {
    LogWriter writer = delegate;
    if (writer != null) {
      return writer.listFiles(threadName, message,
          startTime, endTime);
    }
    // Returns an empty array rather than null, so callers can iterate the result without a check.
    return new File[0];
  }

  public static File[] listFilesBetween(boolean inc, long startTime,
      long endTime, int maxNum) {
    LogWriter writer = delegate;
    if (writer != null) {
      return writer.listFilesBetween(inc, startTime, endTime, maxNum);
    }
    return new File[0];
  }

  /**
   * Extras come from LogWriter's static state, not from the instance, and are only returned while
   * a writer is installed. Otherwise the result is null, not an empty map.
   */
  public static HashMap<String, String> getExtras() {
    if (delegate != null)
      return LogWriter.getExtras();
    return null;
  }

  public static String getLogPath() {
    LogWriter writer = delegate;
    if (writer != null) return writer.getLogPath();
    // Without a writer the result is a message, not a usable path.
    return "default log instance is null";
  }

  public static long getSize() {
    LogWriter writer = delegate;
    if (writer != null) return writer.getSize();
    return 0;
  }

  public static long getCount() {
    LogWriter writer = delegate;
    if (writer != null) return writer.getCount();
    return 0;
  }

  public static long getTotal() {
    LogWriter writer = delegate;
    if (writer != null) return writer.getTotal();
    return 0;
  }

  public static long getCapacity() {
    LogWriter writer = delegate;
    if (writer != null) return writer.getCapacity();
    return 0;
  }

}
