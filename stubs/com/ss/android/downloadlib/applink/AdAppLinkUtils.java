// Stand-in for the downloader's app-link helpers (outside code).
package com.ss.android.downloadlib.applink;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.OpenAppResult;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.OpenAppUtils;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

public class AdAppLinkUtils {
    public static boolean tryOpenMarketWhenClick(ModelBox box, int from, JSONObject extra, boolean fromDialog) {
        ToolUtils.safePut(extra, "market_from", from);
        OpenAppResult result = OpenAppUtils.tryOpenMarket(GlobalInfo.getContext(), box, box.getPackageName());
        if (result.getType() == 5) {
            onMarketSuccess(result.getSource(), extra, box, fromDialog);
            return true;
        }
        AdEventHandler.getInstance().sendEvent("market_open_failed", extra, box);
        return false;
    }

    /** Opens the installed app through the deep link's open URL. */
    public static boolean tryAppLinkWhenClick(ModelBox box) {
        if (box.model == null || box.model.getDeepLink() == null || TextUtils.isEmpty(box.model.getDeepLink().getOpenUrl())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(box.model.getDeepLink().getOpenUrl()))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(GlobalInfo.getContext().getPackageManager()) == null) {
            return false;
        }
        GlobalInfo.getContext().startActivity(intent);
        AdEventHandler.getInstance().sendEvent("deeplink_app_open", new JSONObject(), box);
        return true;
    }

    public static void onMarketSuccess(String source, JSONObject extra, ModelBox box, boolean fromDialog) {
        ToolUtils.safePut(extra, "source", source);
        AdEventHandler.getInstance().sendEvent("market_open_success", extra, box);
    }
}
