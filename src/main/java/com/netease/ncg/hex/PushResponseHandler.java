/*
 * Listens for push messages and shows the outcome of each reply to the activity waiting on its
 * request id. activityMap links request ids to weakly held activities, and the constructor
 * registers this handler with the push service. Each matched reply removes its map entry. Results
 * other than auth or status replies can open a queue result dialog while the activity is alive.
 * Error replies show a toast with the code when the app is in the foreground.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.text.TextUtils;

import com.netease.android.cloud.push.data.DataQueueStatus;
import com.netease.android.cloud.push.data.ResponseAuth;
import com.netease.android.cloud.push.data.ResponseError;
import com.netease.android.cloud.push.data.ResponseGetStatus;
import com.netease.android.cloud.push.data.ResponseQueueStatus;
import com.netease.android.cloud.push.data.ResponseResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

public class PushResponseHandler implements PushListener {
    /**
     * A null or empty map means nothing is waiting, and every reply is ignored.
     */
    public HashMap<String, WeakReference<Activity>> activityMap;

    public PushResponseHandler() {
        PluginManager.getService("push", PushClient.class).addListener(this);
    }

    @Override
    public void onPushMessage(Object obj, String str) {
        if (obj == null) {
            return;
        }
        if (obj instanceof ResponseResult) {
            ResponseResult responseResult = (ResponseResult) obj;
            HashMap<String, WeakReference<Activity>> hashMap = this.activityMap;
            // Auth and get-status replies are skipped even when their id matches.
            if (hashMap != null && !hashMap.isEmpty() && !TextUtils.isEmpty(responseResult.id) && !(responseResult instanceof ResponseAuth)
                    && !(responseResult instanceof ResponseGetStatus)) {
                WeakReference<Activity> weakReference = this.activityMap.get(responseResult.id);
                if (weakReference != null) {
                    Activity activity = weakReference.get();
                    if (activity != null && ActivityTracker.instance.isActivityAlive(activity)) {
                        DataQueueStatus dataQueueStatus;
                        if (responseResult instanceof ResponseQueueStatus) {
                            dataQueueStatus = ((ResponseQueueStatus) responseResult).getDataQueueStatus();
                        } else {
                            dataQueueStatus = new DataQueueStatus();
                            dataQueueStatus.queueError = true;
                        }
                        // The dialog shows for any queue error. Otherwise it shows only when
                        // HexUtils.containsText returns false for the activity and the live room
                        // activity class name.
                        if (dataQueueStatus != null && (dataQueueStatus.queueError || !HexUtils.containsText(activity,
                                "activity.javaClass.name",
                                "com.netease.android.cloudgame.plugin.livegame.activity.LiveRoomActivity", false, 2,
                                null))) {
                            new GameQueueResultDialog(dataQueueStatus, activity).show();
                        }
                    }
                    // The entry is removed as soon as its reference is found, even if the activity
                    // is gone or no dialog appeared, so each id is handled once.
                    this.activityMap.remove(responseResult.id);
                }
            }
        } else if (obj instanceof ResponseError) {
            ResponseError responseError = (ResponseError) obj;
            HashMap<String, WeakReference<Activity>> hashMap2 = this.activityMap;
            if (hashMap2 != null && !hashMap2.isEmpty() && !TextUtils.isEmpty(responseError.id)
                    && this.activityMap.get(responseError.id) != null) {
                this.activityMap.remove(responseError.id);
                int code = responseError.code;
                String msg = responseError.msg;
                // In the background the error is dropped after its entry is removed.
                if (ActivityTracker.foreground) {
                    // The code follows the message in brackets, so message timeout with code 5
                    // reads timeout[错误#5].
                    EnhanceUtils.showToastText(String.format(Locale.US, "%s[错误#%s]", msg, Integer.valueOf(code)));
                }
            }
        }
    }
}
