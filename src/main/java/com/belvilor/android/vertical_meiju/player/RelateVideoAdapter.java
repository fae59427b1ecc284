/*
 * Fills each row of the related-video list from the Video at that position: thumbnail,
 * HTML-rendered title, watch count, duration, publish time and a marker for a local copy, then
 * reports the row to the base adapter's viewed-video analytics.
 */
package com.belvilor.android.vertical_meiju.player;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.vertical_meiju.components.DateHelper;
import com.belvilor.android.vertical_meiju.ui.adapters.VideoListSmallAdapter;

import io.vov.vitamio.utils.StringUtils;

/**
 * 相关视频适配器
 */
public class RelateVideoAdapter extends VideoListSmallAdapter<Object> {

	public RelateVideoAdapter(Context context,String refer) {
		super(context,refer);
	}

	@Override
	public void setVideoInfo(View convertView, int position, ViewHolder holder) {
		// The list is typed Object so it can hold other items too; this method casts the row at
		// position to Video.
		Video wv = (Video) getList().get(position);

		ImageUtil.loadVideoImg(wv, holder.videoIv);
		holder.titleTv.setText(Html.fromHtml(wv.title));
		holder.watchCountTv.setText(String.valueOf(wv.watchCount));
		// Duration is in seconds and is turned into milliseconds with a long multiply, e.g. 125
		// becomes 125000, avoiding int overflow.
		holder.durationTv.setText(StringUtils.generateTime(wv.duration * 1000L));
		holder.pubTimeTv.setText(DateHelper.transTimeToString(wv.createTime));

		// A non-empty path means the video is already downloaded; the else branch is needed
		// because recycled rows keep the previous visibility.
		String localPath = FileHelper.getVideoExistsDir(wv.wid);
		if (!TextUtils.isEmpty(localPath)) {
			holder.videoLocal.setVisibility(View.VISIBLE);
		} else {
			holder.videoLocal.setVisibility(View.GONE);
		}

		Topic t = wv.getTopic();
		// A video with no topic reports an empty cid to analytics.
		String cid = t == null ? "" : t.cid;
		analyticsScanedWids(wv, cid, mRefer , position);
	}

}
