/*
 * Writes log lines into a series of numbered files. The constructor compiles the name pattern,
 * creates the folder and resumes at the highest existing index. print filters by level and formats
 * the line, then write appends it. When the bytes counted reach perSize, write closes the file,
 * advances the index and deletes the file maxCount steps back. The listing and size methods rescan
 * the folder through LogFiles each time. Writing methods are synchronized on the instance, while
 * sIndex and sExtras are static and shared by every writer.
 */
package com.ralnevan.insight.log.files;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Writes log lines into numbered files (prefix_1.log, prefix_2.log, ...) of one directory, moving
 * to the next file when the current one reaches its size and dropping the oldest beyond the count.
 */
public class LogWriter {
  /**
   * Indexed by the level number clamped to 0..4, so 0 prints "I" and 4 prints "V".
   */
  private static final String[] LEVELS = {"I", "W", "E", "D", "V"};
  /**
   * Static, so it holds the index most recently reached by any writer in the process.
   */
  private static volatile long sIndex;
  private static final HashMap<String, String> sExtras = new HashMap<>();

  private final File dir;
  private final String prefix;
  private final long perSize;
  private final int maxCount;
  private final Pattern pattern;
  /**
   * Starts at 1 in an empty folder; otherwise the constructor raises it to the highest index
   * found.
   */
  private long index = 1;
  private long total;
  private long written;
  private int level = 4;
  private boolean enabled = true;
  private Writer writer;

  public LogWriter(File dir, String prefix, long perSize, int maxCount) {
    this.dir = dir;
    this.prefix = prefix;
    this.perSize = perSize;
    this.maxCount = maxCount;
    // The prefix is quoted, so any regex characters in it are matched literally. With prefix
    // "app", the name "app_12.log" matches and its captured group gives index 12.
    this.pattern = Pattern.compile("^" + Pattern.quote(prefix) + "_(\\d+)\\.log$");
    dir.mkdirs();
    ArrayList<LogFiles.IndexedFile> files = LogFiles.list(dir, pattern, Long.MAX_VALUE, 0);
    if (!files.isEmpty()) {
      // Resumes at the highest existing index, and write appends to that file.
      index = files.get(0).index;
    }
    synchronized (sExtras) {
      sExtras.put("log_dir", dir.getAbsolutePath());
    }
  }

  public static void setIndex(long index) {
    sIndex = index;
  }

  public static HashMap<String, String> getExtras() {
    synchronized (sExtras) {
      return new HashMap<>(sExtras);
    }
  }

  public long getIndex() {
    return index;
  }

  private File file(long i) {
    return new File(dir, prefix + "_" + i + ".log");
  }

  public synchronized void print(int level, String threadName, String message) {
    // Lower numbers pass: with the default level 4 every level from 0 to 4 is written, and 5 or
    // above is dropped.
    if (!enabled || level > this.level) {
      return;
    }
    String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    // The clamp keeps the array in range: level 7 prints "V" and -1 prints "I".
    write(time + " " + LEVELS[Math.max(0, Math.min(level, 4))] + " [" + threadName + "] " + message + "\n");
  }

  public synchronized void printWithTime(int level, String threadName, String message, long allLen, long curLen) {
    print(level, threadName, message + " (" + curLen + "/" + allLen + ")");
  }

  private void write(String line) {
    try {
      // Rotation. With maxCount 3, moving on to file 5 deletes file 2, which leaves files 3, 4 and
      // 5.
      if (writer != null && written >= perSize) {
        writer.close();
        writer = null;
        index++;
        sIndex = index;
        file(index - maxCount).delete();
      }
      if (writer == null) {
        // Starts the count from the file's existing length, so reopening a partly filled file does
        // not reset its size.
        written = file(index).length();
        writer = new FileWriter(file(index), true);
      }
      writer.write(line);
      // Counts the characters of the line, not the encoded bytes.
      written += line.length();
      total++;
    } catch (IOException e) {
      try {
        if (writer != null) writer.close();
      } catch (IOException ignored) {
      }
      writer = null;
    }
  }

  public synchronized void flush() {
    try {
      if (writer != null) writer.flush();
    } catch (IOException ignored) {
    }
  }

  public synchronized void release() {
    flush();
    try {
      if (writer != null) writer.close();
    } catch (IOException ignored) {
    }
    writer = null;
  }

  public void setLevel(int level) {
    this.level = level;
  }

  public void setEnabled(boolean enable) {
    this.enabled = enable;
  }

  public File[] listFiles(String threadName, String message, long startTime, long endTime) {
    // threadName and message are not used; this lists every file up to and including the current
    // one, from startTime to endTime.
    return listFilesBetween(true, startTime, endTime, Integer.MAX_VALUE);
  }

  /**
   * Files last written between startTime and endTime, newest first, at most maxNum; inc keeps the
   * file being written.
   */
  public File[] listFilesBetween(boolean inc, long startTime, long endTime, int maxNum) {
    // Flushes first so the file being written shows its latest size and modification time.
    flush();
    ArrayList<File> out = new ArrayList<>();
    // A maxIndex of index - 1 leaves out the file being written; startTime is passed as the
    // minimum modification time.
    for (LogFiles.IndexedFile f : LogFiles.list(dir, pattern, inc ? index : index - 1, startTime)) {
      if (out.size() >= maxNum) break;
      if (f.file.lastModified() <= endTime) out.add(f.file);
    }
    return out.toArray(new File[0]);
  }

  public String getLogPath() {
    return dir.getAbsolutePath();
  }

  public long getSize() {
    long size = 0;
    for (LogFiles.IndexedFile f : LogFiles.list(dir, pattern, Long.MAX_VALUE, 0)) {
      size += f.file.length();
    }
    return size;
  }

  public long getCount() {
    return LogFiles.list(dir, pattern, Long.MAX_VALUE, 0).size();
  }

  public long getTotal() {
    return total;
  }

  public long getCapacity() {
    // The most the series can hold: for example 2 MB per file times 5 files is 10 MB.
    return perSize * maxCount;
  }
}
