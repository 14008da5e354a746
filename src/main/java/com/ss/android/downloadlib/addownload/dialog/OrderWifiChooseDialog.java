/*
 * Shows a "reservation succeeded" dialog whose switch sends the user's Wi-Fi auto-download choice
 * for one order id to OrderDownloader. showDialog creates and shows it, but only while the host
 * activity is not finishing. onCreate loads the layout by resource name through DynamicR, and
 * initView then binds the views and listeners. Every way of closing the dialog ends in dismiss,
 * which also finishes the host activity.
 */
package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.ss.android.downloadlib.OrderDownloader;
import com.ss.android.socialbase.appdownloader.AppDownloadUtils;

public class OrderWifiChooseDialog extends Dialog{
    /**
     * Kept so that dismiss can finish the activity that hosts the dialog.
     */
    private final Activity activity;
    private ImageView ivOrderResult;
    private TextView tvOrderResult;
    private TextView tvOrderWifi;
    private Switch switchOrderWifi;
    private ImageView ivClose;
    private LinearLayout llWifiChoose;
    /**
     * Sent with every switch change, so it identifies which order the Wi-Fi choice belongs to.
     */
    public final String orderId;

    public OrderWifiChooseDialog(Activity activity , String orderId) {
        super(activity);
        this.activity = activity;
        this.orderId = orderId;
    }

    public static void showDialog(Activity activity , String orderId)
    {
        // Showing a dialog on an activity that is going away can fail, so it is skipped.
        if(activity.isFinishing())
        {
            return;
        }
        // Failures from show(), such as an invalid window token, are printed rather than passed to
        // the caller.
        try {
            OrderWifiChooseDialog orderWifiChooseDialog = new OrderWifiChooseDialog(activity,orderId);
            orderWifiChooseDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resource ids are looked up by name at runtime instead of through compiled R constants.
        setContentView(DynamicR.getResId("jaldalix_ttdownloader_dialog_order_wifi_choose" , "layout"));
        Window window = getWindow();
        if(window != null)
        {
            window.setBackgroundDrawableResource(DynamicR.getResId("ttdownloader_bg_transparent" , "drawable"));
        }
        // A back press or an outside touch cancels the dialog, which Android routes through
        // dismiss, so the host activity is finished as well.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView()
    {
        ivOrderResult = findViewById(DynamicR.getResId("iv_order_result" , "id"));
        ivClose = findViewById(DynamicR.getResId("iv_dialog_close" , "id"));
        tvOrderResult = findViewById(DynamicR.getResId("tv_order_result" , "id"));
        tvOrderWifi = findViewById(DynamicR.getResId("tv_order_wifi" , "id"));
        switchOrderWifi = findViewById(DynamicR.getResId("switch_order_wifi" , "id"));
        llWifiChoose = findViewById(DynamicR.getResId("ll_wifi_choose" , "id"));
        ivOrderResult.setImageResource(DynamicR.getResId("ttdownloader_icon_correct_circle" , "drawable"));
        tvOrderResult.setText("恭喜！预约成功");
        tvOrderWifi.setText("游戏上线后在Wi-Fi环境自动下载");
        switchOrderWifi.setVisibility(View.VISIBLE);
        // Each toggle submits 1 when checked and 0 when unchecked. No choice is sent until the
        // user changes the switch.
        switchOrderWifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                OrderDownloader.getInstance().submitWifiChoose(orderId, isChecked ? 1 : 0);
            }
        });
        llWifiChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after the window is removed, so closing the dialog also ends its host activity.
        AppDownloadUtils.safeFinish(activity);
    }
}
