/*
 * Orders LogFiles.IndexedFile entries by descending index, so a sort puts the highest index first.
 * Any other element type fails the cast with ClassCastException.
 */
package com.ralnevan.insight.log.files;

import java.util.Comparator;

/**
 * Orders indexed log files by descending index.
 */
public final class LogFileComparator implements Comparator {

  LogFileComparator() {}

  @Override
  public int compare(Object o1, Object o2) {
    LogFiles.IndexedFile bean1 = (LogFiles.IndexedFile) o1;
    LogFiles.IndexedFile bean2 = (LogFiles.IndexedFile) o2;
    if (bean1.index < bean2.index) {
      return 1;
    } else if (bean1.index == bean2.index) {
      return 0;
    }
    return -1;
  }

}
