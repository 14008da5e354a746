package com.ss.android.downloadlib.addownload.dialog;

/**
 * Which of the two buttons closed the operation dialog.
 */
public interface ISelectOperationListener {
    void confirm();

    void cancel();
}
