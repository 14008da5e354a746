/*
 * Groups what is registered under one id — model, event config, controller and lazily built
 * compliance data — and exposes it through InnerUnifyData, reading most values from the model or
 * controller with defaults when those are null. notValid tells callers whether the box is complete
 * enough to use.
 */
package com.ss.android.downloadlib.addownload.model;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ComplianceDataItem;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.InnerUnifyData;

import org.json.JSONObject;

/**
 * The model, event config, controller and compliance data registered under one id.
 */
public class ModelBox implements InnerUnifyData {
    public long id;
    public DownloadModel model;
    public DownloadEventConfig event;
    public DownloadController controller;
    public ComplianceDataItem complianceDataItem;

    public boolean notValid() {
        // Any missing part or a non-positive id makes the box invalid; complianceDataItem is not
        // checked since it is built on demand.
        return id <= 0 || model == null || event == null || controller == null;
    }

    @Override
    public JSONObject getExtra() {
        // Only ad models carry extra; any other model type gives null.
        return model instanceof AdDownloadModel ? ((AdDownloadModel) model).getExtra() : null;
    }

    @Override
    public JSONObject getEventExtra() {
        return null;
    }

    @Override
    public int getFunnelType() {
        // Fixed values: funnel type 1 and download scene 0 whatever the model is.
        return 1;
    }

    @Override
    public int getDownloadScene() {
        return 0;
    }

    @Override
    public int getDownloadMode() {
        return controller != null ? controller.getDownloadMode() : 0;
    }

    /** Made from the model's compliance data the first time it is asked for. */
    @Override
    public ComplianceDataItem getComplianceItem() {
        if (complianceDataItem == null) {
            // Built once and cached; a null model still yields an item made from null data, and a
            // later model change does not rebuild it.
            complianceDataItem = new ComplianceDataItem(model != null ? model.getComplianceData() : null);
        }
        return complianceDataItem;
    }

    @Override
    public long getId() {
        return id;
    }

    public DownloadModel getModel() {
        return model;
    }

    public DownloadController getController() {
        return controller;
    }

    @Override
    public int getCallScene() {
        return model != null ? model.getCallScene() : 0;
    }

    @Override
    public String getDownloadUrl() {
        return model != null ? model.getDownloadUrl() : null;
    }

    @Override
    public String getPackageName() {
        return model != null ? model.getPackageName() : null;
    }

    public String getWebUrl() {
        // Null when either the model or its deep link is missing.
        return model != null && model.getDeepLink() != null ? model.getDeepLink().getWebUrl() : null;
    }
}
