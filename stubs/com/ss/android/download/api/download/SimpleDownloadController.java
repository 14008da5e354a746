// Stand-in for the downloader API (outside code): the default controller.
package com.ss.android.download.api.download;

public class SimpleDownloadController implements DownloadController {
    private int downloadMode;

    @Override
    public void setDownloadMode(int downloadMode) {
        this.downloadMode = downloadMode;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public boolean enableShowComplianceDialog() {
        return true;
    }
}
