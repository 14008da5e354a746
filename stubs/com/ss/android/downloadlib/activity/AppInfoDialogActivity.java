// Stand-in for the downloader's app-info dialog screen (outside code): shows the app's name, version and developer; "下载" starts the download.
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.compliance.AdLpComplianceManager;
import com.ss.android.downloadlib.addownload.compliance.ComplianceResult;
import com.ss.android.downloadlib.addownload.compliance.ComplianceResultCache;
import com.ss.android.downloadlib.addownload.compliance.EventSender;

public class AppInfoDialogActivity extends Activity {
    private static final String EXTRA_ID = "app_info_id";

    public static void showAppInfoDialog(long resultId) {
        showAppInfoDialog(GlobalInfo.getContext(), resultId);
    }

    public static void showAppInfoDialog(Context context, long resultId) {
        Context ctx = context != null ? context : GlobalInfo.getContext();
        Intent intent = new Intent(ctx, AppInfoDialogActivity.class).putExtra(EXTRA_ID, resultId);
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final long resultId = getIntent().getLongExtra(EXTRA_ID, 0);
        final long modelId = ComplianceResultCache.getInstance().getCId(resultId);
        ComplianceResult.AuthInfo info = ComplianceResultCache.getInstance().getAuthInfo(resultId);
        if (info == null) {
            finish();
            return;
        }
        AdLpComplianceManager.getInstance().pushDialogActivity(this);
        EventSender.sendComplianceShowEvent(modelId);
        new AlertDialog.Builder(this)
                .setTitle(info.getAppName())
                .setMessage("版本 " + info.getVersionName() + "\n" + info.getDeveloperName())
                .setPositiveButton("下载", (d, w) -> {
                    EventSender.sendDialogClickEvent("download", modelId);
                    AdLpComplianceManager.getInstance().startDownload(modelId);
                    finish();
                })
                .setNegativeButton("取消", (d, w) -> {
                    EventSender.sendDialogClickEvent("cancel", modelId);
                    finish();
                })
                .setOnCancelListener(d -> finish())
                .show();
    }
}
