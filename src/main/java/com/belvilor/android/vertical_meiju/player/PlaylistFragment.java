/*
 * Shows the playlist of the video playing in PlayActivity as a list under a horizontal tab header.
 * Each tab is one server page of up to 50 videos. Content comes from the activity's kept copy or
 * from a request. A request with a wid also reports the tab and position of the playing video. Tab
 * switches request by tab with an empty wid. The playing tab and its position per tab are tracked
 * so the highlight survives tab changes and the activity can ask for the next video or tab.
 */
package com.belvilor.android.vertical_meiju.player;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;
import com.belvilor.android.vertical_meiju.content.PlaylistContent;
import com.belvilor.android.vertical_meiju.popwindow.PlaylistMenuPopupWindow;
import com.belvilor.android.vertical_meiju.ui.PlayActivity;
import com.belvilor.android.vertical_meiju.ui.PlayListActivity;
import com.belvilor.android.vertical_meiju.ui.extendviews.HorizontalScrollPageView;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 播放详情列表
 */
public class PlaylistFragment extends AbstractRelatePlayFragment implements AdapterView.OnItemClickListener, PlaylistMenuPopupWindow.OnPlaylistMenuClickListener,View.OnTouchListener, LoadStatusView.OnLoadErrorListener {

	private PlayActivity mContext;
	private View mRootView;
	private HorizontalScrollPageView mHeaderView;
	private ListView mListView;
	private LoadStatusView mLoadStatusView;

	private PlaylistAdapter mAdapter;
	private PlaylistContent mPlaylistContent;

	/**
	 * Maps a tab index to the adapter index, header excluded, of the video played in that tab.
	 */
	private HashMap<Integer, Integer> tabPos2VideoPos = new HashMap<Integer, Integer>();
	/**
	 * Tab holding the playing video; it can differ from mPlaylistContent.currentTab, the tab on
	 * screen.
	 */
	private int mCurPlayVideoTabPos;

	private PlaylistMenuPopupWindow mPlaylistPw;

	private static final int LOCATION_TAB = 1;
	private static final int LOCATION_VIDEO = 2;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOCATION_TAB:
				// obj is the needScrollTab flag; false leaves the header where it is.
				if((Boolean) msg.obj){
					mHeaderView.setSelection(mPlaylistContent.currentTab);
				}
				break;
			case LOCATION_VIDEO:
				// Smooth scrolling over 200 ms needs API 11; older versions jump straight to the
				// position.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					mListView.smoothScrollToPositionFromTop((Integer) msg.obj, 0, 200);
				} else {
					mListView.setSelection((Integer) msg.obj);
				}
				break;

			default:
				break;
			}
		}
	};
	
	public static PlaylistFragment getInstance() {
		return new PlaylistFragment();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = (PlayActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built, loaded and wired only once, so a recreated fragment view does not
		// reload data.
		if (mRootView == null) {
			initView();
			loadData();
			
			registListener();
		}
		
		// A reused view may still sit in the previous container, and a view can have only one
		// parent.
		ViewGroup parentView = (ViewGroup) mRootView.getParent();
		if(parentView != null) {
			parentView.removeView(mRootView);
		}
		
		return mRootView;
	}

	private void initView() {
		mRootView = View.inflate(mContext, R.layout.layer_play_list, null);
		mHeaderView = new HorizontalScrollPageView(mContext);
		mListView = (ListView) mRootView.findViewById(R.id.play_list);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);

		mPlaylistPw = new PlaylistMenuPopupWindow(mContext, "pplays_pl");
		mPlaylistPw.setOnBulkKeepClickListener(this);
		mAdapter = new PlaylistAdapter(mContext);

		mListView.addHeaderView(mHeaderView);
		mListView.setAdapter(mAdapter);
	}

	private void loadData() {
		// Kept content avoids a request; otherwise the current video's wid is sent, so the reply's
		// tab and position get recorded.
		if (mContext.getPlaylistContent() != null) {
			updateViewFromKeeped();
		} else {
			requestData(mContext.getCurVideo().wid, 0);
		}
	}

	private void updateViewFromKeeped() {
		mPlaylistContent = mContext.getPlaylistContent();
		savePlayVideoTabPos();
		savePlayVideoPosOfTab(mPlaylistContent.currentTab, mPlaylistContent.posOfTab);
		refreshContentView(true);
	}

	@SuppressWarnings("static-access")
	@Override
	public void onBulkKeepClick() {
		PlayListActivity.invoke(mContext, mPlaylistContent, mPlaylistContent.currentTab);
	}

	@Override
	public void onDeleteClick() {
	}

	private void showLoadStatus(LoadStatusView.Status status) {
		mLoadStatusView.setStatus(status);
	}
	
	private void registListener() {
		mListView.setOnTouchListener(this);
		mListView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);

		mHeaderView.setOnPageSelectedListener(new HorizontalScrollPageView.OnItemClickListener() {

			@Override
			public void onItemClickListener(int page) {
				// An empty wid means the reply neither changes the recorded playing tab nor
				// scrolls the header.
				mHeaderView.setPageList(mPlaylistContent.tabs);
				requestData("", page);
			}
		});

		mHeaderView.setOnMoreClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPlaylistPw.show();
			}
		});
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		mContext.animaBottomBar(motionEvent);
		// Returning false lets the list still scroll and handle clicks.
		return false;
	}

	private void requestData(final String wid, final int tab) {
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		ServiceManager.getNetworkService().get(getRequestUrl(wid,tab), new RequestListener() {

			@Override
			public void onComplete(int statusCode, String content) {
				// A fragment destroyed while the request ran drops the answer.
				if (mAdapter == null) {
					return;
				}
				if (statusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(content)) {
					showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
					mPlaylistContent = JsonUtil.fromJson(content, PlaylistContent.class);
					// Only a wid-based request locates the playing video, so only then are its tab
					// and position recorded and the header scrolled.
					boolean needScroll = !StringUtil.isNull(wid);
					if(needScroll){
						savePlayVideoTabPos();
						savePlayVideoPosOfTab(mPlaylistContent.currentTab,mPlaylistContent.posOfTab);
					}
					refreshContentView(needScroll);
				} else {
					// A failed or empty reply shows the empty state when online and the network
					// error otherwise, and clears the list.
					mLoadStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
					mAdapter.clean();
				}
			}
		});
	}

	private String getRequestUrl(String wid,int tab) {
		ParamBuilder pb = new ParamBuilder();
		pb.append("wid", wid);
		pb.append("playlist", mContext.getCurVideo().playlist);
		pb.append("tab", tab);
		pb.append("size", 50);
		// The profile fills the %s in the path; size caps a page at 50 videos.
		return WaquAPI.parseGetUrl(pb.getParamList(), String.format("http://belvilor.com/v2_1/m/and/v/%s/playlistvideos.json", PrefsUtil.getProfile()));
	}

	public void refreshContentView(boolean needScrollTab) {
		// The content must hold at least one video; a null parse result also ends in the empty
		// state.
		if (mPlaylistContent != null && !CommonUtil.isEmpty(mPlaylistContent.datas)) {
			mAdapter.setList(mPlaylistContent.datas);
			// Highlights the recorded position for the shown tab, or -1 when none is recorded.
			mAdapter.setPlayPos(getPlayVideoPosOfTab());
			mAdapter.notifyDataSetChanged();
			mPlaylistPw.setVideo(mPlaylistContent.datas.get(0));
			mHeaderView.setPlaylistName(mPlaylistContent.playlist.name);
			mHeaderView.setPage(mPlaylistContent.currentTab);
			mHeaderView.setPageList(mPlaylistContent.tabs);
			// Both scrolls are posted with delays, so they run after this pass has updated the
			// adapter and header.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(LOCATION_TAB, needScrollTab), 10);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(LOCATION_VIDEO, getPlayVideoPosOfTab()), 500);
		} else {
			showLoadStatus(LoadStatusView.Status.STATUS_EMPTY);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (mAdapter == null || mAdapter.getCount() == 0) {
				return;
			}
			mContext.mPlayer.getPlayer().stopPlayVideo(false);
			playVideoForPos(position);
			mContext.initHeader();
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	private void playVideoForPos(int pos) {
		// List positions count the header row: with one header, a click at position 3 plays
		// adapter item 2.
		mContext.playPlaylistItem(mAdapter.getList().get(pos - mListView.getHeaderViewsCount()), pos - mListView.getHeaderViewsCount(),
				mContext.getRefer());
		savePlayVideoPosOfTab(mCurPlayVideoTabPos, pos - mListView.getHeaderViewsCount());
		mAdapter.setPlayPos(pos - mListView.getHeaderViewsCount());
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public Video getPlayNexter() {
		// When the shown tab differs from the playing tab, the shown tab becomes the playing tab.
		// Its first unplayed video is returned, so playing in tab 0 while tab 1 is shown yields
		// tab 1's first unplayed video.
		if (mPlaylistContent != null && isTabChanged()) {
			savePlayVideoTabPos();
			return getFirstPlayVideo();
		}
		return getNextPlayVideo();
	}
	
	public Video getFirstPlayVideo() {
		if (mAdapter != null && mAdapter.getCount() != 0) {
			return getUniqueVideo(0, mAdapter.getList().size());
		}
		return null;
	}

	public Video getNextPlayVideo() {
		// Returns the item after the play position, or null for an empty list or the last item:
		// with 50 items, position 49 gives null and position -1 gives item 0.
		return (mAdapter != null && !CommonUtil.isEmpty(mAdapter.getList())) ? (mAdapter != null && mAdapter.getCount() != 0
				&& mAdapter.getPlayPos() != mAdapter.getCount() - 1 ? mAdapter.getList().get(mAdapter.getPlayPos() + 1) : null) : null;
	}

	/**
	 * Returns the first item from offset to size - 1 whose wid is not in the play records. If all
	 * are played it returns the last one scanned, and null when offset is not below size.
	 */
	public Video getUniqueVideo(int offset, int size) {
		Video video = null;
		for (int i = offset; i < size; i++) {
			video = mAdapter.getList().get(i);
			if (!mContext.getPlayRecords().contains(video.wid)) {
				break;
			}
		}
		return video;
	}

	@Override
	public int getAbleTab() {
		// Calling getPlayNexter can switch the playing tab as a side effect; mPlaylistContent must
		// be loaded. With no next video a later tab is offered: playing tab 1 of 3 returns 2, and
		// tab 2 returns -1.
		if(getPlayNexter() == null && mCurPlayVideoTabPos < mPlaylistContent.tabs.size()-1){
			return mCurPlayVideoTabPos+1;
		}
		return -1;
	}

	@Override
	public void playNextTab(int tab) {
		// The next getPlayNexter then sees the tab change and starts at that tab's first unplayed
		// video.
		requestData("", tab);
	}
	
	public boolean isTabChanged() {
		return mCurPlayVideoTabPos != mPlaylistContent.currentTab;
	}

	private void savePlayVideoTabPos() {
		mCurPlayVideoTabPos = mPlaylistContent.currentTab;
	}

	private void savePlayVideoPosOfTab(int tabPos, int videoPos) {
		tabPos2VideoPos.put(tabPos, videoPos);
	}

	private int getPlayVideoPosOfTab() {
		int pos = -1;
		if (tabPos2VideoPos.containsKey(mPlaylistContent.currentTab)) {
			pos = tabPos2VideoPos.get(mPlaylistContent.currentTab);
		}
		return pos;
	}

	@Override
	public void destroy() {
		super.destroy();
		// Clearing the adapter makes the item-click and next-video checks return early or give
		// null after destroy, and a late answer is dropped.
		mAdapter = null;
	}

	@Override
	public void onError() {
		// Retries with the current video's wid when there is one, so the reply again records and
		// scrolls to the playing video.
		String wid = "";
		if(mContext.getCurVideo() != null){
			wid = mContext.getCurVideo().wid;
		}
		requestData(wid, 0);
	}
}
