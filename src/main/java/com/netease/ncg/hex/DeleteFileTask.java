/*
 * Runnable that recursively deletes a file or directory tree if it exists; a null or missing path
 * does nothing.
 */
package com.netease.ncg.hex;

import java.io.File;

import kotlin.io.FilesKt;

public final class DeleteFileTask implements Runnable {
   public final File file;

   public DeleteFileTask(File file) {
      this.file = file;
   }

   @Override
   public final void run() {
      if (this.file != null && this.file.exists()) {
         FilesKt.deleteRecursively(this.file);
      }
   }
}
