// Stand-in for the downloader's app-opening helpers (outside code): opens the market app, absent on this device.
package com.ss.android.downloadlib.utils;

import android.content.Context;
import android.content.Intent;

import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.OpenAppResult;
import com.ss.android.downloadlib.applink.MarketUriUtils;

public class OpenAppUtils {
    /** Type 5 when a market app took the link, 6 when none could. */
    public static OpenAppResult tryOpenMarket(Context context, ModelBox box, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, MarketUriUtils.getMarketUri(packageName))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context == null || packageName == null || intent.resolveActivity(context.getPackageManager()) == null) {
            return new OpenAppResult(6, "open_market");
        }
        context.startActivity(intent);
        return new OpenAppResult(5, "open_market");
    }
}
