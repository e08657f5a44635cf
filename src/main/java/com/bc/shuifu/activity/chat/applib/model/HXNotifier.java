/*
 * Shows one status-bar notification for incoming chat messages and counts the messages since the
 * last reset. init must be called first to store the context and the NotificationManager. onNewMsg
 * skips command messages and conversations flagged by NotifyUtils, increments the count, and
 * builds the notification with sound and vibration taken from the SDK chat options. Every
 * notification uses NOTIFY_ID, so each one replaces the last, and reset clears both the count and
 * the notification.
 */
package com.bc.shuifu.activity.chat.applib.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ChatAllHistoryAdapter;
import com.bc.shuifu.activity.chat.chatui.utils.NotifyUtils;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMMessage;

/**
 * 新消息通知：状态栏通知，免打扰的会话不通知，按设置响铃、震动
 */
public class HXNotifier {

    /** 新消息通知的id */
    public static final int NOTIFY_ID = 341;

    /**
     * Stays null until init runs; onNewMsg returns early while it is null.
     */
    protected Context appContext;

    protected NotificationManager notificationManager;

    protected int newMsgCount = 0;

    /**
     * @param context 应用上下文
     */
    public void init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 清空通知和计数（回到前台时调用）
     */
    public void reset() {
        newMsgCount = 0;
        if (notificationManager != null) {
            notificationManager.cancel(NOTIFY_ID);
        }
    }

    /**
     * 收到新消息：命令消息和免打扰的发送者或群不通知（后者并标为已读），否则显示通知
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (appContext == null || message.getType() == EMMessage.Type.CMD || NotifyUtils.isNoNotify(message)) {
            return;
        }
        // The count appears in the title, so the third message since the last reset produces a
        // title formatted with 3.
        newMsgCount++;
        EMChatOptions options = EMChatManager.getInstance().getChatOptions();
        boolean sound = options.getNoticedBySound();
        boolean vibrate = options.getNoticedByVibrate();
        // Uses the senderName attribute the sending client attached, and falls back to the
        // sender's IM id when that attribute is missing.
        String sender = message.getStringAttribute("senderName", message.getFrom());
        String ticker = sender + ": " + ChatAllHistoryAdapter.getMessageDigest(message, appContext);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // The channel id encodes both switches, so sound on and vibration off gives
            // "im_msg_true_false". On Android a channel keeps the settings it was first created
            // with, so each combination needs its own channel.
            String channelId = "im_msg_" + sound + "_" + vibrate;
            NotificationChannel channel = new NotificationChannel(channelId,
                    appContext.getString(R.string.im_notify_channel), NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(appContext, channelId);
        } else {
            builder = new Notification.Builder(appContext);
            // Before API 26 the defaults are combined as bit flags: both switches on gives
            // DEFAULT_SOUND | DEFAULT_VIBRATE, and both off gives 0.
            builder.setDefaults((sound ? Notification.DEFAULT_SOUND : 0) | (vibrate ? Notification.DEFAULT_VIBRATE : 0));
        }
        Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (intent != null) {
            // The fixed request code combined with FLAG_UPDATE_CURRENT reuses one PendingIntent.
            // FLAG_IMMUTABLE is only added from API 23, where the flag exists.
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0)));
        }
        builder.setSmallIcon(R.drawable.im_ic_notify)
                .setTicker(ticker)
                .setContentTitle(appContext.getString(R.string.im_notify_title, newMsgCount))
                .setContentText(ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true);
        // Reusing the same id replaces the previous notification instead of stacking a new one.
        notificationManager.notify(NOTIFY_ID, builder.build());
    }
}
