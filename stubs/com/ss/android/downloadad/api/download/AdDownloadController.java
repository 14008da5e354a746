// Stand-in for the ad downloader API (outside code): an ad download's controller.
package com.ss.android.downloadad.api.download;

import com.ss.android.download.api.download.SimpleDownloadController;

public class AdDownloadController extends SimpleDownloadController {
    public static class Builder {
        public AdDownloadController build() {
            return new AdDownloadController();
        }
    }
}
