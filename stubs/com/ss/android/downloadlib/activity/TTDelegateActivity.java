// Stand-in for the downloader's transparent host screen (outside code): carries dialogs that need an activity, here the booking Wi-Fi choice.
package com.ss.android.downloadlib.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.dialog.OrderWifiChooseDialog;

public class TTDelegateActivity extends Activity {
    private static final String EXTRA_ORDER_ID = "order_id";

    public static void showWifiChooseDialog(String orderId) {
        Intent intent = new Intent(GlobalInfo.getContext(), TTDelegateActivity.class)
                .putExtra(EXTRA_ORDER_ID, orderId).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalInfo.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderWifiChooseDialog.showDialog(this, getIntent().getStringExtra(EXTRA_ORDER_ID));
    }
}
