package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ComplianceDataItem;

/**
 * The model, event config, controller and compliance data registered under one id.
 */
public class ModelBox {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig event;
    public DownloadController controller;
    public ComplianceDataItem complianceDataItem;

    public boolean notValid() {
        return id <= 0 || model == null || event == null || controller == null;
    }

    /** Made from the model's compliance data the first time it is asked for. */
    public ComplianceDataItem getComplianceItem() {
        if (complianceDataItem == null) {
            complianceDataItem = new ComplianceDataItem(model != null ? model.getComplianceData() : null);
        }
        return complianceDataItem;
    }

    public long getId() {
        return id;
    }

    public DownloadModel getModel() {
        return model;
    }

    public DownloadController getController() {
        return controller;
    }

    public int getCallScene() {
        return model != null ? model.getCallScene() : 0;
    }

    public String getDownloadUrl() {
        return model != null ? model.getDownloadUrl() : null;
    }

    public String getPackageName() {
        return model != null ? model.getPackageName() : null;
    }

    public String getWebUrl() {
        return model != null && model.getDeepLink() != null ? model.getDeepLink().getWebUrl() : null;
    }
}
