/*
 * Collects the files of a folder whose names fit a numbered log pattern, capped by index and
 * minimum modification time, sorted by the comparator.
 */
package com.ralnevan.insight.log.files;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

/**
 * Lists the numbered log files of a directory, highest index first.
 */
public final class LogFiles {

  public static final class IndexedFile {
    public final File file;
    public final long index;

    public IndexedFile(File file, long index) {
      this.file = file;
      this.index = index;
    }
  }

  private LogFiles() {}

  @SuppressWarnings("unchecked")
  public static ArrayList<IndexedFile> list(File dir, Pattern pattern, long maxIndex, long minModified) {
    ArrayList<IndexedFile> results = new ArrayList<>();
    // The names returned by list() are discarded; results is passed to the filter and sorted
    // afterwards, so it is filled through the filter.
    dir.list(new LogFileFilter(new ArrayList(), pattern, maxIndex, minModified, results));
    Collections.sort(results, new LogFileComparator());
    return results;
  }
}
