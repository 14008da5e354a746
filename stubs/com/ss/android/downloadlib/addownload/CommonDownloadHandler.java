// Stand-in for the downloader's per-URL handler (outside code): starts the bound download through TTDownloader.
package com.ss.android.downloadlib.addownload;

import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadController;
import com.ss.android.downloadlib.TTDownloader;
import com.ss.android.downloadlib.addownload.model.ModelManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CommonDownloadHandler {
    private DownloadModel model;
    private final Map<Integer, Object> listeners = new ConcurrentHashMap<>();

    public CommonDownloadHandler(DownloadModel model) {
        this.model = model;
    }

    public DownloadModel getModel() {
        return model;
    }

    public void setModel(DownloadModel model) {
        this.model = model;
    }

    public Map<Integer, Object> getStatusChangeListenerMap() {
        return listeners;
    }

    public void innerStartDownload(boolean fromClick, boolean checkCompliance) {
        TTDownloader.inst(GlobalInfo.getContext()).action(model.getDownloadUrl(), model.getId(), 2,
                ModelManager.getInstance().getModelBox(model.getId()).event, new AdDownloadController.Builder().build());
    }

    public void onItemClick() {
        GlobalInfo.getDownloadActionListener().onItemClick(GlobalInfo.getContext(), model,
                ModelManager.getInstance().getModelBox(model.getId()).controller,
                ModelManager.getInstance().getModelBox(model.getId()).event);
    }
}
