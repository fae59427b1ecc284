/*
 * Saves a copy of a video into the keep table. It then optionally toasts, refreshes the adapter,
 * and logs a keep event with its refer source.
 */
package com.belvilor.android.vertical_meiju.components;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.vertical_meiju.R;

/**
 * 收藏视频，收藏的离线视频不再过期
 */
public class Keeper {
	public static void keep(Context context, BaseAdapter adapter, Video video, String refer, boolean showTip) {
		// A JSON round trip turns any Video into a KeepVideo with the same wid, so keeping twice
		// overwrites one row.
		KeepVideoDao.getInstance().save(JsonUtil.fromJson(JsonUtil.toJson(video), KeepVideo.class));
		if (showTip) {
			Toast.makeText(context, R.string.keep_success, Toast.LENGTH_SHORT).show();
		}
		// adapter may be null here.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		Analytics.getInstance().event("keep", "wid:" + video.wid, "refer:" + refer);
	}
}
