/*
 * Turns push payload strings into system notifications, activity launches through PushActivity, or
 * a background log-upload task. handlePushResponse parses the string and sends each response type
 * down its own branch. Three response types carry a queue ticket, and all three end in
 * showQueueSuccessNotification with the ticket's remaining time converted to milliseconds. The
 * companion's static helpers build the two notification channels and post notifications. Message
 * notifications get random ids so they pile up, while the queue notification always uses tag
 * "queue" and id 1, so a new one replaces the old and cancelQueueNotification can remove it.
 */
package com.netease.ncg.hex

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.TextUtils

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.netease.android.cloud.push.NotifyActivity
import com.netease.android.cloud.push.PushActivity
import com.netease.android.cloud.push.R
import com.netease.android.cloud.push.data.DataTicket
import com.netease.android.cloud.push.data.Response
import com.netease.android.cloud.push.data.ResponseAuth
import com.netease.android.cloud.push.data.ResponseFriendOpenLive
import com.netease.android.cloud.push.data.ResponseGetStatus
import com.netease.android.cloud.push.data.ResponseMessage
import com.netease.android.cloud.push.data.ResponseQueueSuccess
import com.netease.android.cloud.push.data.ResponseUploadLog
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.lifecycle.ForegroundTaskManager
import com.netease.android.cloudgame.utils.isEqualNonEmpty

import java.util.Random

class NotifyHandler {
    /**
     * Per-instance request code for the PendingIntents built in handlePushResponse; it starts at 0
     * and grows by one each time it is used.
     */
    @JvmField
    var counter = 0

    /** The push service's last foreground notification id; 0 while there was none. */
    @JvmField
    var lastForegroundId = 0
    /**
     * Null or empty input does nothing. The if expression below either yields the queue ticket's
     * seconds left or returns early, so only queue-success paths reach the final call.
     */
    fun handlePushResponse(context: Context, intentString: String?) {
        if (TextUtils.isEmpty(intentString)) {
            return
        }

        val response = Response.from(intentString)
        // A ResponseQueueSuccess needs a non-null, valid ticket that shouldNotify approves;
        // otherwise nothing is shown.
        val timeSecondsLeft: Long = if (response is ResponseQueueSuccess) {
            if (response.ticket != null && response.isValidTicket && response.shouldNotify()) {
                response.timeSecondsLeft()
            } else {
                return
            }
        } else {
            // Every type except ResponseAuth and ResponseGetStatus is handled inside this block
            // and returns; those two fall through to the ticket check below.
            if (response !is ResponseAuth && response !is ResponseGetStatus) {
                if (response is ResponseMessage) {
                    val message = response.notifyMessage
                    // The tapped notification opens NotifyActivity with the message's msg_id as an
                    // extra.
                    val notifyIntent = Intent(context, NotifyActivity::class.java).putExtra(
                            "msg_id",
                            message.msgId
                    )
                    // Each notification gets its own request code, so each keeps its own extras.
                    val pendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    counter++,
                                    notifyIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                    showNotification(context, message.title, message.content, pendingIntent)
                    return
                }
                if (response is ResponseFriendOpenLive) {
                    val openLive = response
                    // A live-room push without roomId or content is dropped, which is what makes
                    // the content!! below safe from a null.
                    if (TextUtils.isEmpty(openLive.roomId) || TextUtils.isEmpty(openLive.content)) {
                        return
                    }
                    // PushActivity reads action code 4 with the raw JSON of the response.
                    val notifyIntent = Intent(context, PushActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("Action_Code", 4)
                            .putExtra("Action_Json_Data", openLive.jsonString)
                    val pendingIntent = PendingIntent.getActivity(context, counter++, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
                    showNotification(context, openLive.title, openLive.content!!, pendingIntent)
                    return
                }
                if (response is ResponseUploadLog) {
                    val uploadLog = response
                    // A log upload needs a userId and isValid() to pass; it then runs on
                    // ThreadPool, otherwise only an error line is logged.
                    if (uploadLog.userId != null && uploadLog.isValid()) {
                        ThreadPool.execute(LogUploadService.UploadTask(uploadLog), null)
                    } else {
                        XLogHelper.errorTagged(
                                "not valid param ResponseUploadLog",
                                uploadLog.userId
                        )
                    }
                }
                // Response types not matched above also end here without any notification.
                return
            }
            // ResponseAuth and ResponseGetStatus carry the ticket directly, and the same validity
            // and shouldNotify rules apply to it as for ResponseQueueSuccess.
            val ticket: DataTicket? = when (response) {
                is ResponseAuth -> {
                    response.ticket
                }
                is ResponseGetStatus -> {
                    response.ticket
                }
                else -> null
            }
            if (ticket != null && ticket.isValidTicket && ticket.shouldNotify()) {
                ticket.timeSecondsLeft()
            } else {
                return
            }
        }

        // show queue success at last
        showQueueSuccessNotification(context, timeSecondsLeft * 1000)
    }
    companion object{
        @JvmStatic
        fun requestNotificationPermission(context: Context) {
            val message = context.resources.getString(com.netease.android.cloud.push.R.string.enhance_request_notification_permission)
            if (context.packageName.contains(".tv")) {
                return
            }
            if (NotificationManagerCompat.from(context.applicationContext).areNotificationsEnabled()) {
                return
            }
            if (context.getSharedPreferences("enhance_notify", Context.MODE_PRIVATE)
                    .getBoolean("snp", false)
            ) {
                return
            }
            // PushActivity receives action code 1 with the prompt text as its data; CLEAR_TOP
            // brings an existing instance forward.
            context.startActivity(
                    Intent(context, PushActivity::class.java)
                            .addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                            )
                            .putExtra(
                                    "Action_Code",
                                    1
                            )
                            .putExtra("Action_Json_Data", message)
            )
        }
        @JvmStatic
        fun notifyQueueSuccess(context: Context, ticket: DataTicket) {
            // Only the last key of createdActivities is checked: true when its mapped name matches
            // HomeActivity under isEqualNonEmpty, false when the map is empty.
            val appOnTop =
                    if (ActivityTracker.createdActivities.keys.isNotEmpty()) {
                        val name = ActivityTracker.createdActivities[ActivityTracker.createdActivities.keys.last()]
                        isEqualNonEmpty(name, "com.netease.android.cloudgame.activity.HomeActivity")
                    } else {
                        false
                    }
            if (appOnTop) {
                XLogHelper.infoTagged(
                        "NotifyHandler",
                        "top is HomeActivity, ignore it"
                )
                return
            }

            // Otherwise the launch is handed to ForegroundTaskManager.runOrAddTask under the
            // SHOW_QUEUE_SUCCESS action code.
            ForegroundTaskManager
                    .runOrAddTask(
                            Runnable {
                                showQueueSuccessPush(
                                        context,
                                        ticket
                                )
                            },
                            PushActivity.ActionCode.SHOW_QUEUE_SUCCESS
                    )
        }

        @JvmStatic
        fun showQueueSuccessPush(context: Context, ticket: DataTicket) {
            // Action code 3 carries the ticket's JSON; NEW_TASK lets a non-activity context start
            // the activity.
            context.startActivity(
                    Intent(context, PushActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("Action_Code", 3)
                            .putExtra("Action_Json_Data", ticket.jsonString)
            )
        }

        @JvmStatic
        fun showNotification(
                context: Context,
                title: String?,
                content: String,
                pendingIntent: PendingIntent?
        ) {
            // Local copy so an empty title can be replaced with the default below.
            var title = title
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // On API 26 and above the "message" channel must exist before posting; creating it
            // again with the same id keeps the importance and other behavior settings fixed by the
            // first creation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val id = "message"
                val name: CharSequence = context.resources.getString(com.netease.android.cloud.push.R.string.enhance_notify_message)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(id, name, importance)
                channel.setBypassDnd(true) //可以绕过，请勿打扰模式
                channel.enableLights(true) //闪光
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                channel.lightColor = Color.GREEN
                channel.shouldShowLights()

                val notificationManager1 = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager1.createNotificationChannel(channel)
            }
            // In the main process the switch comes from the push plugin's PushClient; other
            // processes read "sien" from "enhance_notify_push" prefs, which defaults to true when
            // unset.
            val isSIEOpen: Boolean = if (ProcessUtils2.isMainProcess()) {
                PluginManager.getService(
                        "push",
                        PushClient::class.java
                ).isSystemNotifyEnabled()
            } else {
                CGApp.getApplication().getSharedPreferences("enhance_notify_push", Context.MODE_PRIVATE)
                        .getBoolean("sien", true)
            }
            // When the switch is off nothing is posted, though the channel above has already been
            // created.
            if (!isSIEOpen) {
                return
            }
            if (TextUtils.isEmpty(title)) {
                title = CGApp.getResources().getString(com.netease.android.cloud.push.R.string.push_notify_default_title)
            }
            // Content is parsed as HTML and reduced to plain text, then both the collapsed text
            // and the expanded BigTextStyle text go through TextTruncator.truncate with a limit of
            // 42.
            val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "message")
                            .setContentTitle(title)
                            .setContentText(
                                    com.netease.ncg.hex.TextTruncator.truncate(
                                            Html.fromHtml(content)
                                                    .toString(),
                                            42
                                    )
                            )
                            .setStyle(
                                    NotificationCompat.BigTextStyle().bigText(
                                            com.netease.ncg.hex.TextTruncator.truncate(Html.fromHtml(content)
                                                    .toString(), 42)
                                    )
                            )
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(com.netease.android.cloud.push.R.drawable.enhance_notify_message)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context.resources,
                                            com.netease.android.cloud.push.R.drawable.mini_ic_launcher
                                    )
                            )
                            .setAutoCancel(true)
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            // Priority only matters below API 26; from API 26 the channel's IMPORTANCE_HIGH
            // governs instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
            }
            builder.setContentIntent(pendingIntent)
            builder.setFullScreenIntent(null, true)
            val notification: Notification = builder.build()
            // nextInt(Int.MAX_VALUE - 1) gives 0 to Int.MAX_VALUE - 2, so after adding 1 the id is
            // between 1 and Int.MAX_VALUE - 1, and each message usually gets its own slot instead
            // of replacing an earlier one.
            notificationManager.notify(Random().nextInt(Int.MAX_VALUE - 1) + 1, notification)
        }

        @JvmStatic
        fun showQueueSuccessNotification(context: Context, timeoutAfterMs: Long) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A separate "queue" channel with vibration pattern 100, 100, 200 ms and DND
                // bypass, so queue alerts can be configured apart from messages.
                val id = "queue"
                val name: CharSequence = context.resources.getString(R.string.enhance_notify_queue)
                val importance = NotificationManager.IMPORTANCE_HIGH
                val channel = NotificationChannel(id, name, importance)
                channel.canBypassDnd() //可否绕过，请勿打扰模式
                channel.enableLights(true) //闪光
                channel.lockscreenVisibility = NotificationCompat.VISIBILITY_PUBLIC
                channel.lightColor = Color.GREEN
                channel.canShowBadge()
                channel.enableVibration(true)
                channel.setBypassDnd(true)
                channel.vibrationPattern = longArrayOf(100, 100, 200)
                channel.shouldShowLights() //是否会闪光
                val notificationManager1 = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager1.createNotificationChannel(channel)
            }
            // AutoCancel is false, so tapping leaves the notification in place until it times out
            // or cancelQueueNotification runs.
            val builder: NotificationCompat.Builder =
                    NotificationCompat.Builder(context, "queue")
                            .setContentTitle(
                                    context.resources.getString(com.netease.android.cloud.push.R.string.enhance_queue_success_title)
                            )
                            .setContentText(
                                    context.resources.getString(com.netease.android.cloud.push.R.string.enhance_queue_success_body)
                            )
                            .setTimeoutAfter(timeoutAfterMs)
                            .setShowWhen(true)
                            .setWhen(System.currentTimeMillis())
                            .setSmallIcon(com.netease.android.cloud.push.R.drawable.enhance_notify_queue)
                            .setLargeIcon(
                                    BitmapFactory.decodeResource(
                                            context.resources,
                                            com.netease.android.cloud.push.R.drawable.mini_ic_launcher
                                    )
                            )
                            .setAutoCancel(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setPriority(NotificationCompat.PRIORITY_HIGH)
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_MAX)
            }

            val notifyIntent = Intent(context, NotifyActivity::class.java)
            // Fixed request code -1 with no extras, so each call reuses one matching PendingIntent
            // to NotifyActivity.
            val pendingIntent = PendingIntent.getActivity(
                    context,
                    -1,
                    notifyIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentIntent(pendingIntent)
            builder.setFullScreenIntent(null, true)
            val notification: Notification = builder.build()
            // Tag "queue" with id 1 means a new queue notification replaces the previous one
            // rather than adding another.
            notificationManager.notify("queue", 1, notification)
        }

        @JvmStatic
        fun cancelQueueNotification() {
            val notificationManager = CGApp.getApplication().getSystemService(
                    Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            // Must use the same tag and id as showQueueSuccessNotification, or the posted
            // notification stays.
            notificationManager.cancel("queue", 1)
        }
    }
}
