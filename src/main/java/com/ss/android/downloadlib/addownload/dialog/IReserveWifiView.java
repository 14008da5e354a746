package com.ss.android.downloadlib.addownload.dialog;

/**
 * The layout and button ids a two-button download dialog is built from.
 */
public interface IReserveWifiView {
    int getLayoutId();

    int getConfirmViewId();

    int getCancelViewId();
}
