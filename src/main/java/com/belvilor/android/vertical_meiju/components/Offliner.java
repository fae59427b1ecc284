/*
 * Copies a video into an OfflineVideo and hands it to DownloadHelper. It then toasts, refreshes
 * the adapter and logs an offline event.
 */
package com.belvilor.android.vertical_meiju.components;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.vertical_meiju.R;

/**
 * 离线视频：加入下载队列
 */
public class Offliner {
	public static void offline(Context context, BaseAdapter adapter, Video video, String refer) {
		// Gson copies video's fields into a new OfflineVideo with the same wid; download then
		// marks it waiting and stores it.
		DownloadHelper.getInstance().download(JsonUtil.fromJson(JsonUtil.toJson(video), OfflineVideo.class));
		Toast.makeText(context, R.string.offline_added, Toast.LENGTH_SHORT).show();
		// Unlike Keeper, this dereferences adapter unconditionally, so it must not be null.
		adapter.notifyDataSetChanged();
		Analytics.getInstance().event("offline", "wid:" + video.wid, "refer:" + refer);
	}
}
