/*
 * Receives a prepared file from the thread pool and records it on the uploader. If the upload was
 * canceled, it deletes the temporary file. It then requests an upload token for that file, or for
 * the uploader's own file when the result is null.
 */
package com.netease.ncg.hex;

import java.io.File;

public final class FileResultCallback implements ThreadPool.Callback2<Object> {

  public final ImageUploader owner;

  public FileResultCallback(ImageUploader owner) {
    this.owner = owner;
  }

  @Override
  public void onResult(Object result) {
    File file = (File) result;
    owner.setPendingFile(file);
    if (owner.getCanceled()) {
      owner.deleteTempFile();
    }

    ImageUploader.requestUploadToken(owner, file == null ? owner.getFile() : file);
  }
}
