/*
 * Binds one scanned video to each list row: thumbnail, title, watch count, duration, publish time,
 * an optional topic badge, and an offline/keep status icon and label. The status comes from
 * whether a local file exists for the video's wid plus three DAO lookups for keep, zerom and
 * offline rows. Taps open the item menu, start keep or offline actions, open the topic screen, or
 * start playback, each carrying the refer string given at construction. Every bind also passes the
 * row to analyticsScanedWids with flags taken from the same lookups.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.dao.ZeromVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.components.DateHelper;
import com.belvilor.android.vertical_meiju.components.Keeper;
import com.belvilor.android.vertical_meiju.components.Offliner;
import com.belvilor.android.vertical_meiju.ui.BaseActivity;
import com.belvilor.android.vertical_meiju.ui.PlayActivity;
import com.belvilor.android.vertical_meiju.ui.TopicVideosActivity;

import io.vov.vitamio.utils.StringUtils;

public class TopicVideoListAdapter extends VideoListAdapter<ScanVideo> {

	/**
	 * Refer tag forwarded to the menu popup, Keeper, Offliner, PlayActivity, the topic-click event
	 * and scan analytics.
	 */
	private String mRefer;

	public TopicVideoListAdapter(Context context, String refer) {
		super(context);
		mRefer = refer;
	}

	@Override
	public void setVideoInfo(View convertView, final int position, ViewHolder holder) {
		// Captured as final so every click listener below acts on the video bound at this
		// position.
		final Video video = getList().get(position);
		ImageUtil.loadVideoImg(video, holder.videoIv);
		holder.titleTv.setText(Html.fromHtml(video.title));

		holder.watchCountTv.setText(String.valueOf(video.watchCount));
		// Duration is in seconds, and 1000L makes the product a long; for example, 90 becomes
		// 90000 ms before formatting.
		holder.durationTv.setText(StringUtils.generateTime(video.duration * 1000L));
		holder.pubTimeTv.setText(DateHelper.transTimeToString(video.createTime));


		//专辑信息
		final Topic topic = video.getTopic();
		// Both topic views are shown or hidden together, so a recycled row never keeps a previous
		// item's topic badge.
		if (topic == null) {
			holder.topicTv.setVisibility(View.GONE);
			holder.topicImg.setVisibility(View.GONE);
		} else {
			holder.topicTv.setVisibility(View.VISIBLE);
			holder.topicImg.setVisibility(View.VISIBLE);
			holder.topicTv.setText(topic.name);
			// The icon URL is built only from the topic's cid.
			ImageUtil.loadImage(String.format("http://img.example/topics/icon/%s.jpg", topic.cid), holder.topicImg);
		}

		// True only when there is no local file, no keep row, and the offline row has
		// downloadStatus 1; it decides whether the spinner runs.
		boolean offlining = false;
		final KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", video.wid);
		final ZeromVideo zv = ZeromVideoDao.getInstance().getForEq(ZeromVideo.class, "wid", video.wid);
		final OfflineVideo ov = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", video.wid);
		// With a local file, a keep row wins over an offline row, and an offline row wins over a
		// zerom row. A keep row or no row shows the downloaded size, an offline row shows the time
		// left from updateTime and the flag_offline_expire preference (default 0), and a zerom row
		// shows the deleted label.
		if (FileHelper.downloadVideo(video.wid)) {
			// Default icon for the file-present case; the keep and no-row branches replace it with
			// the downloaded icon.
			holder.mOfflineImg.setImageResource(R.drawable.ic_offline_keep);
			if (kv != null) {
				holder.mOfflineImg.setImageResource(R.drawable.ic_downloaded);
				holder.mOfflineTv.setText(mContext.getString(R.string.video_downloaded, FileHelper.formatFileSize(FileHelper.getVideoLength(video.wid))));
			} else if (ov != null) {
				holder.mOfflineTv.setText(mContext.getString(R.string.video_offlined, DateHelper.leavingTime(ov.updateTime, PrefsUtil.getLongPrefs("flag_offline_expire", 0L))));
			} else if (zv != null) {
				holder.mOfflineTv.setText(R.string.video_offlined_delete);
			} else {
				holder.mOfflineImg.setImageResource(R.drawable.ic_downloaded);
				holder.mOfflineTv.setText(mContext.getString(R.string.video_downloaded, FileHelper.formatFileSize(FileHelper.getVideoLength(video.wid))));
			}
		} else {
			// Without a local file, a keep row shows as kept; an offline row is in progress when
			// downloadStatus is 1 and waiting for any other value; with neither row, the offline
			// action is offered.
			if (kv != null) {
				holder.mOfflineImg.setImageResource(R.drawable.ic_downloaded);
				holder.mOfflineTv.setText(R.string.video_keeped);
			} else {
				if (ov != null) {
					if (ov.downloadStatus == 1) {
						offlining = true;
						holder.mOfflineImg.setImageResource(R.drawable.ic_offlineing);
						holder.mOfflineTv.setText(R.string.video_offlining);
					} else {
						offlining = false;
						holder.mOfflineImg.setImageResource(R.drawable.ic_offlineing);
						holder.mOfflineTv.setText(R.string.video_wait_offline);
					}
				} else {
					offlining = false;
					holder.mOfflineImg.setImageResource(R.drawable.ic_offline);
					holder.mOfflineTv.setText(R.string.video_offline);
				}
			}
		}
		//启动动画
		if (offlining) {
			Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
			rotateAnimation.setInterpolator(new LinearInterpolator());
			holder.mOfflineAniImg.setVisibility(View.VISIBLE);
			holder.mOfflineAniImg.setAnimation(rotateAnimation);
		} else {
			// Clearing the animation stops a spinner left on a recycled row from an earlier
			// offlining item.
			holder.mOfflineAniImg.setAnimation(null);
			holder.mOfflineAniImg.setVisibility(View.GONE);
		}

		holder.videoMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup gets the video and refer before show(), so it always acts on this
				// row's item.
				mItemMenuPopWindow.setVideo(video);
				mItemMenuPopWindow.setRefer(mRefer);
				mItemMenuPopWindow.show();
			}
		});

		holder.mOfflineImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A downloaded file not yet kept is promoted to a keep, passing the offline row
				// when one exists; otherwise offlining starts only if neither an offline nor a
				// keep row exists, so a tap never queues a duplicate.
				if (FileHelper.downloadVideo(video.wid) && kv == null) {
					Keeper.keep(mContext, TopicVideoListAdapter.this, ov != null ? ov : video, mRefer, true);
				} else if (ov == null && kv == null) {
					Offliner.offline(mContext, TopicVideoListAdapter.this, video, mRefer);
				}
			}
		});

		//专辑点击
		holder.topicImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// mContext must be an Activity, or this cast throws. The event then logs wid, the
				// video's own cid and refer.
				TopicVideosActivity.invoke((Activity)mContext, topic);
				//发事件
				Analytics.getInstance().event("litc", "wid:"+video.wid,
						"tid:"+ video.cid, "refer:" + mRefer);
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reads mList at click time instead of using the captured video, and needs
				// mContext to be a BaseActivity.
				PlayActivity.invoke((BaseActivity)mContext, mList.get(position), position, mRefer, "");
			}
		});

		//添加扫描的视频
		analyticsScanedWids(video, ((topic==null)?"":topic.cid),
				mRefer, position, (ov == null && kv == null) ? 2 : 1,
				(kv == null && ov != null) ? 2 : 1);
	}

}
