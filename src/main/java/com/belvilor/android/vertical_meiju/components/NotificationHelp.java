/*
 * Builds completion notifications on one channel that open OfflineActivity when tapped. The two
 * public methods differ only in whether BigTextStyle shows the title and text expanded.
 */
package com.belvilor.android.vertical_meiju.components;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.ui.OfflineActivity;

/**
 * 离线完成通知，点击打开离线列表
 */
public class NotificationHelp {
	private static final String CHANNEL = "offline";

	private static Notification.Builder builder(Context context, Video video) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Runs on every build; creating a channel that already exists with this id is allowed and
		// keeps user-changed settings.
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notice_channel), NotificationManager.IMPORTANCE_DEFAULT));
		// FLAG_IMMUTABLE keeps the Intent fixed. With request code 0 and an identical Intent, all
		// these notifications share one PendingIntent.
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, OfflineActivity.class), PendingIntent.FLAG_IMMUTABLE);
		// setAutoCancel removes the notification once it is tapped.
		return new Notification.Builder(context, CHANNEL).setSmallIcon(R.drawable.app_icon).setContentTitle(video.title)
				.setContentText(context.getString(R.string.notice_downloaded)).setContentIntent(open).setAutoCancel(true);
	}

	public static Notification getBigViewNotification(Context context, Video video) {
		return builder(context, video).setStyle(new Notification.BigTextStyle().bigText(video.title + "\n" + context.getString(R.string.notice_downloaded))).build();
	}

	public static Notification getCustomNotification(Context context, Video video) {
		return builder(context, video).build();
	}
}
