/*
 * Plays one video at a time and lists follow-up choices in tabs beneath the player. onCreate reads
 * the launching video from the intent built by invoke, starts it through play, then adds one
 * fragment per tab in a single transaction and shows the first. play prefers a downloaded file and
 * otherwise resolves a URL on a worker thread, using mCurVideo to drop results that arrive after
 * another video has started. When playback ends, onCompletion asks the fragment of the visible tab
 * for the next video, so the current tab decides what plays next.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.net.NetworkService;
import com.belvilor.android.framework.parser.DownloadUrlParser;
import com.belvilor.android.framework.parser.VideoResolu;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.content.PlaylistContent;
import com.belvilor.android.vertical_meiju.player.AbstractRelatePlayFragment;
import com.belvilor.android.vertical_meiju.player.PlaylistFragment;
import com.belvilor.android.vertical_meiju.player.RelatePlaylistFragment;
import com.belvilor.android.vertical_meiju.player.RelateVideosFragment;
import com.belvilor.android.vertical_meiju.ui.extendviews.VideoPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放页：本地文件优先，否则在线解析；下方为专辑、相关视频、推荐专辑
 */
public class PlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {
	public VideoPlayerView mPlayer;
	private TextView mTitleTv;
	private ViewGroup mTabBar;
	private Video mCurVideo;
	private PlaylistContent mPlaylistContent;
	/**
	 * Wids in the order they were first played in this activity; play skips a wid already present,
	 * so each appears once, and getPlayRecords hands out this live list.
	 */
	private final List<String> mPlayRecords = new ArrayList<String>();
	/**
	 * Tab fragments in tab-bar order: entry i here matches child i of mTabBar, which showTab
	 * relies on.
	 */
	private final List<AbstractRelatePlayFragment> mFragments = new ArrayList<AbstractRelatePlayFragment>();
	/**
	 * Index of the visible tab; only showTab sets it, and onCompletion reads it.
	 */
	private int mCurrentTab;

	/**
	 * onCreate reads "position" and "source" only for the analytics event; a missing "position" is
	 * logged as 0.
	 */
	public static void invoke(Context context, Video video, int position, String refer, String source) {
		Intent intent = new Intent(context, PlayActivity.class);
		intent.putExtra("video", video);
		intent.putExtra("position", position);
		intent.putExtra("refer", refer);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layer_play);
		mPlayer = (VideoPlayerView) findViewById(R.id.v_player);
		mPlayer.getPlayer().setOnCompletionListener(this);
		mTitleTv = (TextView) findViewById(R.id.tv_title);
		mTabBar = (ViewGroup) findViewById(R.id.ll_tabs);
		Intent intent = getIntent();
		Video video = (Video) intent.getSerializableExtra("video");
		Analytics.getInstance().event("play", "wid:" + video.wid, "pos:" + intent.getIntExtra("position", 0),
				"refer:" + intent.getStringExtra("refer"), "source:" + intent.getStringExtra("source"));
		play(video);
		// The playlist tab exists only when the video names a playlist, which shifts the indexes:
		// with it, playlist is 0, related videos 1 and related playlists 2; without it, related
		// videos is 0 and related playlists 1.
		if (!StringUtil.isNull(video.playlist)) {
			addTab(PlaylistFragment.getInstance(), R.string.tab_playlist);
		}
		addTab(RelateVideosFragment.getInstance(), R.string.tab_relate_videos);
		addTab(RelatePlaylistFragment.getInstance(), R.string.tab_relate_playlist);
		// All fragments are added once and afterwards only shown or hidden, so each keeps its
		// views and state across tab switches.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (AbstractRelatePlayFragment fragment : mFragments) {
			transaction.add(R.id.fl_fragment, fragment);
		}
		transaction.commit();
		// Runs after the add transaction is committed; it hides every fragment except tab 0 and
		// colors the labels.
		showTab(0);
	}

	private void addTab(AbstractRelatePlayFragment fragment, int title) {
		// Taken before the add, so it equals this fragment's position in mFragments and the tab
		// view's position in mTabBar; the click listener keeps that index.
		final int index = mFragments.size();
		mFragments.add(fragment);
		TextView tab = (TextView) View.inflate(this, android.R.layout.simple_list_item_1, null);
		tab.setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(index);
			}
		});
		mTabBar.addView(tab);
	}

	/**
	 * Shows the chosen fragment and hides the rest in one transaction, and paints the chosen label
	 * blue and the others grey; index must lie within mFragments.
	 */
	private void showTab(int index) {
		mCurrentTab = index;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (int i = 0; i < mFragments.size(); i++) {
			Fragment fragment = mFragments.get(i);
			if (i == index) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
			((TextView) mTabBar.getChildAt(i)).setTextColor(i == index ? 0xff2aa7e7 : 0xff616161);
		}
		transaction.commit();
	}

	/**
	 * Common path for the first video, playlist items and related videos: it records the wid,
	 * updates the title, then starts playback.
	 */
	private void play(final Video video) {
		mCurVideo = video;
		if (!mPlayRecords.contains(video.wid)) {
			mPlayRecords.add(video.wid);
		}
		initHeader();
		// A downloaded copy, when found, plays at once and no network lookup starts.
		String local = FileHelper.getVideoExistsDir(video.wid);
		if (local != null) {
			mPlayer.getPlayer().playVideo(local);
			return;
		}
		// Parsing runs off the UI thread, and the result is posted back with runOnUiThread because
		// the player is a view.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VideoResolu rv = new DownloadUrlParser().parseVideoOnline(video, DownloadUrlParser.Resolu.NORMAL, true);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If another play call has changed mCurVideo in the meantime, this stale
						// result is ignored; otherwise only the first resolved URL is used, and
						// nothing plays when the list is empty.
						if (video == mCurVideo && !CommonUtil.isEmpty(rv.urls)) {
							mPlayer.getPlayer().playVideo(NetworkService.serverUrl(rv.urls.get(0)));
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 播放结束：播放当前列表的下一个，如同点击该行；没有时加载下一页
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The visible tab's fragment picks the next video; when it has none, getAbleTab names a
		// page to continue with, and -1 ends playback here.
		AbstractRelatePlayFragment fragment = mFragments.get(mCurrentTab);
		Video next = fragment.getPlayNexter();
		if (next == null) {
			int tab = fragment.getAbleTab();
			if (tab >= 0) {
				fragment.playNextTab(tab);
			}
			return;
		}
		// The next video is looked up by reference in either list view the fragment may hold;
		// performItemClick then runs that list's own item-click handler as a tap would, instead of
		// playing the video here.
		for (int id : new int[] {R.id.play_list, R.id.video_play_local_list}) {
			AdapterView<?> list = (AdapterView<?>) fragment.getView().findViewById(id);
			for (int i = 0; list != null && i < list.getCount(); i++) {
				if (list.getItemAtPosition(i) == next) {
					list.performItemClick(null, i, i);
					return;
				}
			}
		}
		// When the video is in neither list, it plays directly with position 0 and this page's
		// refer.
		playVideos(next, 0, getRefer());
	}

	public Video getCurVideo() {
		return mCurVideo;
	}

	public PlaylistContent getPlaylistContent() {
		return mPlaylistContent;
	}

	public List<String> getPlayRecords() {
		return mPlayRecords;
	}

	/**
	 * 列表滑动时收起底部标签栏
	 */
	public void animaBottomBar(MotionEvent event) {
		// ACTION_MOVE slides the bar down by its own height, out of view; any other action, such
		// as ACTION_UP, slides it back to 0.
		mTabBar.animate().translationY(event.getAction() == MotionEvent.ACTION_MOVE ? mTabBar.getHeight() : 0);
	}

	public void initHeader() {
		mTitleTv.setText(mCurVideo.title);
	}

	public void playPlaylistItem(Video video, int position, String refer) {
		playVideos(video, position, refer);
	}

	/**
	 * Logs the play event with the given position and refer, then plays; playPlaylistItem passes
	 * straight through to it.
	 */
	public void playVideos(Video video, int position, String refer) {
		Analytics.getInstance().event("play", "wid:" + video.wid, "pos:" + position, "refer:" + refer);
		play(video);
	}

	/**
	 * 播放另一专辑：以该视频重新打开播放页
	 */
	public void playRelatePlaylist(Video video) {
		// Opens a fresh PlayActivity for the video and finishes this one, so the new page rebuilds
		// its tabs for that video and onDestroy here stops the old player.
		invoke(this, video, 0, getRefer(), "");
		finish();
	}

	@Override
	protected void onDestroy() {
		// Fragments get their destroy hook before the player stops, and super.onDestroy runs last.
		for (AbstractRelatePlayFragment fragment : mFragments) {
			fragment.destroy();
		}
		mPlayer.getPlayer().stopPlayVideo(true);
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		return "pplay";
	}
}
