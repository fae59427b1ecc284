/*
 * Video adapter variant that builds rows through VideoListAdapter and then hides the topic image
 * and text, the menu icon and the offline area; it also stores a refer for subclasses.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Video;

/**
 * 简版视频列表：不显示主题、离线和菜单
 */
public abstract class VideoListSmallAdapter<T> extends VideoListAdapter<T> {
	protected String mRefer;

	public VideoListSmallAdapter(Context context, String refer) {
		super(context);
		mRefer = refer;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent runs setVideoInfo first, so these hides override anything it made visible.
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.topicImg.setVisibility(View.GONE);
		holder.topicTv.setVisibility(View.GONE);
		holder.videoMenu.setVisibility(View.GONE);
		holder.offlineLayout.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Overload that leaves out the offline and keep fields of the six-argument version.
	 */
	public void analyticsScanedWids(Video video, String cid, String refer, int position) {
		Analytics.getInstance().event("scan", "wid:" + video.wid, "tid:" + cid, "refer:" + refer, "pos:" + position);
	}
}
