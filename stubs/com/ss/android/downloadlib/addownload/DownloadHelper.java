// Stand-in for the downloader's download rules (outside code).
package com.ss.android.downloadlib.addownload;

import android.net.Uri;

import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ComplianceDataItem;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.compliance.ComplianceResult;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.applink.MarketUriUtils;

public class DownloadHelper {
    /** An ad whose download URL is a market link, or whose controller asks for market mode (2). */
    public static boolean isMarketDownloadAd(DownloadModel model, DownloadController controller, ComplianceDataItem item) {
        if (model == null || model.getDownloadUrl() == null) {
            return false;
        }
        return MarketUriUtils.isMarketUri(Uri.parse(model.getDownloadUrl()))
                || (controller != null && controller.getDownloadMode() == 2);
    }

    /** The server allows the app store (permit 1) and the app is online there (status 1). */
    public static boolean canOpenMarketJudgeByServer(ComplianceResult result) {
        return result != null && result.getAppstorePermit() == 1 && result.getMarketOnlineStatus() == 1;
    }

    public static void setPackageName(ModelBox box, String packageName) {
        if (box.model instanceof AdDownloadModel) {
            ((AdDownloadModel) box.model).setPackageName(packageName);
        }
        NativeDownloadModel nativeModel = ModelManager.getInstance().getNativeDownloadModel(box.id);
        if (nativeModel != null) {
            nativeModel.setPackageName(packageName);
        }
    }
}
