/*
 * Binds offline video rows, turning download state into an icon, a label and a spinner, and lets a
 * tap on the status icon keep, pause, resume or retry a download. Each row's download status is
 * read again from the database by wid at bind time instead of coming from the list item. Live
 * progress comes from the downloader through DownloadHandler. It tracks only the most recently
 * bound row that is downloading and writes size and speed into that row's TextView, while other
 * events refresh the whole list. The adapter casts its context to OfflineActivity to get the refer
 * string, so it only works inside that screen.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.download.VideoDownloader;
import com.belvilor.android.framework.store.dao.KeepVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.ImageUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.components.DateHelper;
import com.belvilor.android.vertical_meiju.components.Keeper;
import com.belvilor.android.vertical_meiju.ui.OfflineActivity;
import com.belvilor.android.vertical_meiju.ui.TopicVideosActivity;

import io.vov.vitamio.utils.StringUtils;

public class OfflineVideoListAdapter extends VideoListAdapter<OfflineVideo> {
	
	/**
	 * Created with the adapter and handed to the downloader in the constructor; releaseHandler
	 * detaches it and sets this field to null.
	 */
	private DownloadHandler mDownloadHandler = new DownloadHandler();
	
	/**
	 * Holds one target row at a time. Each bind of a row whose status is 1 overwrites the target,
	 * so with several downloads only the last row bound shows live progress.
	 */
	public class DownloadHandler extends Handler {
		//记录下载位置
		private int mPosition;
		//记录下载ui
		private TextView mDownloadView;
		private Video mVideo;
		private long mStartTime;
		
		public void setDownloadView(int position,TextView downloadView,Video video){
			this.mPosition = position;
			this.mDownloadView = downloadView;
			this.mVideo = video;
		}
		
		private void checkStart(){
			// Until any downloading row has been bound, no target exists; the list is then
			// refreshed so a row in progress gets bound and registers itself.
			if(mVideo == null && mDownloadView == null){
				notifyDataSetChanged();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			checkStart();
			if(mDownloadView!=null){
				int fPosition = mView.getFirstVisiblePosition();
				int lPosition = mView.getLastVisiblePosition();
				// A target row scrolled off screen is skipped, because its TextView may already
				// have been reused for another position.
				if(mPosition<fPosition || mPosition>lPosition){//不在可视范围内的textview不用处理
					return;
				}
				switch (msg.what) {
				case 0:
					// download started
					mStartTime = System.currentTimeMillis();
					break;
				case 1:
					// progress update: arg1 downloaded, arg2 total
					Video video = (Video)msg.obj;
					if(video.wid.equals(mVideo.wid)){
						// If the start message was missed, timing starts at the first progress
						// message for the target video.
						if(mStartTime == 0){
							mStartTime = System.currentTimeMillis();
						}
						int downloaded = msg.arg1;
						int total = msg.arg2;
			
						long seconds = (System.currentTimeMillis() - mStartTime) / 1000;
						
						StringBuilder sb = new StringBuilder();
						// The byte counts passed to formatFileSize are arg1 and arg2 multiplied by
						// 1000.
						sb.append(FileHelper.formatFileSize(downloaded * 1000)).append("/").append(FileHelper.formatFileSize(total * 1000)).append("\n");
						// The speed is arg1 divided by the elapsed whole seconds; for example 2048
						// after 4 seconds shows 512, and zero elapsed seconds divides by 1.
						sb.append(downloaded/(seconds==0?1:seconds)).append("kb/s");
						mDownloadView.setText(sb.toString());
					}
					break;
				case 2:
				case 3:
					// Messages 2 and 3 rebind the whole list so that every row re-reads its status
					// from the database.
					OfflineVideoListAdapter.this.notifyDataSetChanged();
					break;
				}
			}
		}
	}

	public OfflineVideoListAdapter(Context context){
		super(context);
		VideoDownloader.getInstance().setHandler(mDownloadHandler);
	}
	
	public void releaseHandler(){
		VideoDownloader.getInstance().removeHandler(mDownloadHandler);
		mDownloadHandler = null;
	}
	
	@Override
	public void setVideoInfo(View convertView, final int position, VideoListAdapter<OfflineVideo>.ViewHolder holder) {
		final OfflineVideo ov = getList().get(position);
		// A fresh database read is used instead of the list item, so the status reflects changes
		// made after the list was loaded; it is null when no offline record exists.
		final OfflineVideo video = OfflineVideoDao.getInstance().getForEq(OfflineVideo.class, "wid", ov.wid);
		ImageUtil.loadVideoImg(ov, holder.videoIv);
		holder.titleTv.setText(ov.title);
		holder.watchCountTv.setText(String.valueOf(ov.watchCount));
		holder.durationTv.setText(StringUtils.generateTime(ov.duration * 1000L));
		holder.pubTimeTv.setText(DateHelper.transTimeToString(ov.createTime));
		boolean needAnimation = false;

		final KeepVideo kv = KeepVideoDao.getInstance().getForEq(KeepVideo.class, "wid", ov.wid);
		// A file on disk takes priority over the keep record. The keep record then decides between
		// showing the downloaded size and showing the offline expiry time.
		if(FileHelper.downloadVideo(ov.wid)){
			holder.mOfflineImg.setImageResource(R.drawable.ic_offline_keep);
			//离线文件存在
			if(kv != null){
				holder.mOfflineImg.setImageResource(R.drawable.ic_downloaded);
				holder.mOfflineTv.setText(mContext.getString(R.string.video_downloaded, FileHelper.formatFileSize(FileHelper.getVideoLength(ov.wid))));
			}else{
				holder.mOfflineTv.setText(mContext.getString(R.string.video_offlined,
						DateHelper.leavingTime(ov.updateTime,
								PrefsUtil.getLongPrefs("flag_offline_expire", 0L))));
			}
		}else if(kv != null){
			holder.mOfflineImg.setImageResource(R.drawable.ic_downloaded);
			holder.mOfflineTv.setText(R.string.video_keeped);
		}else{
			if(video != null){
				// 1 downloading, 2 paused, 4 failed, anything else waiting
				if(video.downloadStatus == 1){
					needAnimation = true;
					// Only a downloading row is registered with the handler and gets the spinning
					// icon below.
					mDownloadHandler.setDownloadView(position, holder.mOfflineTv, video);
					holder.mOfflineImg.setImageResource(R.drawable.ic_download_pause);
					holder.mOfflineTv.setText(R.string.video_offlining);
				}else if(video.downloadStatus == 2){
					holder.mOfflineImg.setImageResource(R.drawable.ic_offline_keep);
					holder.mOfflineTv.setText(R.string.video_download_pause);
				}else if(video.downloadStatus == 4){
					holder.mOfflineImg.setImageResource(R.drawable.ic_download_resume);
					holder.mOfflineTv.setText(R.string.video_download_failed);
				}else{
					holder.mOfflineImg.setImageResource(R.drawable.ic_download_waiting);
					holder.mOfflineTv.setText(R.string.video_wait_offline);
				}
			}else{
				holder.mOfflineImg.setImageResource(R.drawable.ic_offline);
				holder.mOfflineTv.setText(R.string.video_offline);
			}
		}
		if(needAnimation){
			Animation operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.rotate_animation);
			operatingAnim.setInterpolator(new LinearInterpolator());
			holder.mOfflineAniImg.setVisibility(View.VISIBLE);
			holder.mOfflineAniImg.setAnimation(operatingAnim);
		}else{
			// The animation is cleared and the view hidden on every other bind, because a recycled
			// row may still carry the spinner from a downloading row.
			holder.mOfflineAniImg.setAnimation(null);
			holder.mOfflineAniImg.setVisibility(View.GONE);
		}
		final Topic topic = ov.getTopic();
		if(topic==null){
			holder.topicTv.setVisibility(View.GONE);
			holder.topicImg.setVisibility(View.GONE);
		}else{
			holder.topicTv.setVisibility(View.VISIBLE);
			holder.topicImg.setVisibility(View.VISIBLE);
			holder.topicTv.setText(topic.name);
			ImageUtil.loadImage(String.format("http://img.video-host.example/topics/icon/%s.jpg", topic.cid), holder.topicImg);
		}

		holder.mOfflineImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a downloaded file that is not yet kept keeps it. Otherwise the stored
				// status moves from 1 to 2 (pause), from 2 to 1 (resume) or from 4 to 0 (retry),
				// and any other status is left unchanged.
				if(FileHelper.downloadVideo(ov.wid) && kv == null){
					Keeper.keep(mContext, OfflineVideoListAdapter.this, ov, ((OfflineActivity)mContext).getRefer(), true);
				}else if(video != null){
					if(video.downloadStatus == 1){
						// On pause the download is stopped before the record is saved; on resume
						// and retry the record is saved first, so the download starts with the new
						// status already stored.
						DownloadHelper.getInstance().pause(video);
						video.downloadStatus = 2;
						OfflineVideoDao.getInstance().update(video);
					}else if(video.downloadStatus == 2){
						video.downloadStatus = 1;
						OfflineVideoDao.getInstance().update(video);
						DownloadHelper.getInstance().download(video);
					}else if(video.downloadStatus == 4){
						video.downloadStatus = 0;
						OfflineVideoDao.getInstance().update(video);
						DownloadHelper.getInstance().download(video);
					}
					// The list is rebound so that this row's icon and label show the status just
					// saved.
					notifyDataSetChanged();
				}
			}
		});

		holder.videoMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mItemMenuPopWindow.setVideo(ov);
				mItemMenuPopWindow.setRefer(((OfflineActivity)mContext).getRefer());
				mItemMenuPopWindow.show();
			}
		});

		holder.topicImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TopicVideosActivity.invoke((Activity) mContext, topic);
				Analytics.getInstance().event("litc", "wid:"+ov.wid, "tid:"+ov.cid, "refer:"+((OfflineActivity)mContext).getRefer());
			}
		});
		//统计视频扫描
		analyticsScanedWids(ov,(topic==null?"":topic.cid),((OfflineActivity)mContext).getRefer(),position,1,kv==null?2:1);
	}
	
}
