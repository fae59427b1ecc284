/*
 * Listens for the downloader's add broadcast and posts a notification for the added offline video.
 * It acts only when the package extra equals this app's package and both the notice preference and
 * the app-exit preference are true, each counting as true when unset.
 */
package com.belvilor.android.vertical_meiju.components;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;

import java.io.Serializable;

public class OfflineVideoDownloadReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if (VideoDownloader.ACTION_LOCAL_TO_ADD.equals(intent.getAction())) {
			String packageName = intent.getStringExtra("package");
			boolean showNotice = PrefsUtil.getBooleanPrefs("flag_offline_down_notice",true);

			if(context.getPackageName().equals(packageName) && showNotice && PrefsUtil.getBooleanPrefs(
					"flag_app_exit", true)){
				Serializable extra = intent.getSerializableExtra("waqu_extra_video");
				// Any other or missing extra type is ignored, so a plain Video never produces a
				// notice.
				if (extra instanceof OfflineVideo) {
					showNotification((OfflineVideo) extra,context);
				}
			}
		}
	}
	
	private void showNotification(Video video,Context context) {
		if (video != null) {
			Notification notification;
			// Jelly Bean and later get the expanded layout.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification = NotificationHelp.getBigViewNotification(context, video);
			} else {
				notification = NotificationHelp.getCustomNotification(context, video);
			}
			NotificationManager notiManager = (NotificationManager) Application.getInstance().
					getSystemService(Context.NOTIFICATION_SERVICE);
			
			// The drawable id serves as the notification id, so each new notice replaces the
			// previous one instead of stacking.
			notiManager.notify(R.drawable.app_icon, notification);

			Analytics.getInstance().event("slv", "wid:"+video.wid, "from:pnov");
		}
	}
}
