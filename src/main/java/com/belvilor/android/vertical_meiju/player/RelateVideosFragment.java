/*
 * Lists videos related to the activity's current video, with any ads from the response appended,
 * and plays the tapped one; it also picks the next unplayed video for automatic play. The first
 * onCreateView call builds the view, sends one request and wires listeners, and later calls reuse
 * the view. The request callback replaces the adapter's list and sets the LoadStatusView to
 * loading, completion, empty or network error, and tapping the error view retries. destroy() nulls
 * the adapter, which stops late responses, next-video lookup and clicks.
 */
package com.belvilor.android.vertical_meiju.player;

import android.app.Activity;
import android.os.Bundle;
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
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;
import com.belvilor.android.vertical_meiju.content.VideosContent;
import com.belvilor.android.vertical_meiju.ui.PlayActivity;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 相关视频列表
 */
public class RelateVideosFragment extends AbstractRelatePlayFragment implements AdapterView.OnItemClickListener, View.OnTouchListener, LoadStatusView.OnLoadErrorListener {

	private View mRootView;
	private ListView mListView;
	private PlayActivity mContext;
	private LoadStatusView mLoadStatusView;
	private RelateVideoAdapter mAdapter;


	public static RelateVideosFragment getInstance() {
		return new RelateVideosFragment();
	}

	@Override
	public Video getPlayNexter() {
		// Walks the list in order, skipping non-Video items and videos whose wid is in the
		// activity's play records; for [A played, ad, B] it returns B, and it returns null when
		// every video was played or the list is empty.
		if(mAdapter != null && mAdapter.getCount() != 0) {
			// first video in the list that has not been played yet
			for(Object obj:mAdapter.getList()){
				if(!(obj instanceof Video)){
					continue;
				}
				if(mContext.getPlayRecords().contains(((Video)obj).wid)){
					continue;
				}
				return (Video)obj;
			}
		}
		return null;
	}

	@Override
	public int getAbleTab() {
		// Returns 0 with no tab logic of its own, and playNextTab below does nothing.
		return 0;
	}

	@Override
	public void playNextTab(int currIndex) {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = (PlayActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built, requested and wired once per instance; a recreated view reuses mRootView and its
		// loaded list.
		if (mRootView == null) {
			mRootView = View.inflate(mContext, R.layout.layer_play_local_videos, null);
			mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
			mListView = (ListView) mRootView.findViewById(R.id.video_play_local_list);
			// The "pplays" string is handed to the base adapter as its refer value.
			mAdapter = new RelateVideoAdapter(mContext, "pplays");
			mAdapter.setAbsView(mListView);
			mListView.setAdapter(mAdapter);
			requestData();
			mListView.setOnTouchListener(this);
			mListView.setOnItemClickListener(this);
			mLoadStatusView.setLoadErrorListener(this);
		}
		// Detaches the cached view from any earlier container, because adding a view that still
		// has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}


	private void showLoadStatus(LoadStatusView.Status status) {
		mLoadStatusView.setStatus(status);
	}

	private String getRequestUrl() {
		String url;
		ParamBuilder params = new ParamBuilder();
		params.append("wid", mContext.getCurVideo().wid);
		// Asks the server for ten related videos of the current video's wid.
		params.append("size", 10);
		url = String.format("http://videos.example/v2/m/and/%s/vrv.json", PrefsUtil.getProfile());
		url = WaquAPI.parseGetUrl(params.getParamList(), url);
		return url;
	}

	private void requestData() {
		showLoadStatus(LoadStatusView.Status.STATUS_LOADING);
		ServiceManager.getNetworkService().get(getRequestUrl(), new RequestListener() {
			@Override
			public void onComplete(int status, String response) {
				// A fragment destroyed while the request ran drops the answer.
				if (mAdapter == null) {
					return;
				}
				if (status == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response)) {
					showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
					// A fresh list is built on each success and replaces the adapter's list,
					// videos first in server order and ads after them; with no videos the empty
					// list clears old rows while the empty state shows.
					List<Object> list = new ArrayList<>();
					VideosContent videoContent = JsonUtil.fromJson(response, VideosContent.class);
					if (videoContent != null && !CommonUtil.isEmpty(videoContent.datas)) {
						list.addAll(videoContent.datas);
						if(!CommonUtil.isEmpty(videoContent.getAds())){
							list.addAll(videoContent.getAds());
						}
					}else{
						showLoadStatus(LoadStatusView.Status.STATUS_EMPTY);
					}
					mAdapter.setList(list);
					mAdapter.notifyDataSetChanged();

				} else {
					// On a failed request the screen shows empty while the network is connected
					// and a network error otherwise, and the list is cleared.
					mLoadStatusView
							.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
					mAdapter.clean();
				}
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			if (mAdapter != null && mAdapter.getCount() != 0) {
				// Header rows count in the click position, so they are subtracted; with one
				// header, a click at 3 reads list index 2, and that index is what playVideos
				// receives.
				position = position - mListView.getHeaderViewsCount();
				Object obj = mAdapter.getList().get(position);
				if (obj instanceof Video) {
					// Only Video items play; the current video is stopped before the chosen one
					// starts.
					mContext.mPlayer.getPlayer().stopPlayVideo(false);
					mContext.playVideos((Video)obj,position,mContext.getRefer());
				}
			}
		} catch (Exception e) {
			// Any failure here, such as an index outside the list, is logged and the click is
			// ignored.
			LogUtil.e(e);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		// The null adapter makes the request callback drop late responses and makes getPlayNexter
		// and onItemClick do nothing.
		this.mAdapter = null;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches only animate the bottom bar; returning false keeps list scrolling and item
		// clicks working.
		mContext.animaBottomBar(event);
		return false;
	}

	@Override
	public void onError() {
		// Error retry from the load status view re-sends the same request and shows loading again.
		requestData();
	}
}
