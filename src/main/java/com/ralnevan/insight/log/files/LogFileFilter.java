/*
 * Filter used while listing a directory. It collects files whose index and modification time
 * qualify into the optional results list, with their index.
 */
package com.ralnevan.insight.log.files;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records every file name it sees and accepts the files whose index (first pattern group)
 * is in range and whose modification time is recent enough.
 */
public final class LogFileFilter implements FilenameFilter {

  private ArrayList names;
  private Pattern pattern;
  private long maxIndex;
  private long minModified;
  private ArrayList<LogFiles.IndexedFile> results;

  LogFileFilter(ArrayList names, Pattern pattern, long maxIndex,
      long minModified, ArrayList<LogFiles.IndexedFile> results) {
    this.names = names;
    this.pattern = pattern;
    this.maxIndex = maxIndex;
    this.minModified = minModified;
    this.results = results;
  }

  @Override
  public final boolean accept(File paramFile, String paramString) {
    // The name is recorded before any check, so names ends up holding every entry in the
    // directory, including rejected ones.
    names.add(paramString);
    final Matcher matcher = pattern.matcher(paramString);
    // find() matches anywhere in the name. A pattern with other than exactly one group accepts
    // nothing.
    if (matcher.find() && matcher.groupCount() == 1) {
      String group = matcher.group(1);
      if (group == null) {
        return false;
      } else {
        // A group that is not a decimal long throws NumberFormatException out of the listing.
        long index = Long.parseLong(group);
        // With maxIndex 5, indexes 1 to 5 pass, while 0, negatives and 6 are rejected.
        if (index > 0 && index <= maxIndex) {
          bean_modified:
          {
            File childFile = new File(paramFile, paramString);
            long modified = childFile.lastModified();
            // lastModified yields 0 for a missing or unreadable file, so such files are rejected.
            // Breaking out of the block falls through to return false.
            if (modified <= 0 || modified < minModified) break bean_modified;

            if (results != null) {
              results.add(new LogFiles.IndexedFile(childFile, index));
            }

            return true;
          }
        }
      }
    }

    return false;
  }
}
