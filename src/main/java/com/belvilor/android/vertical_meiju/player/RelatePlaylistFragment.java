/*
 * Shows a grid of playlists related to the playlist of the activity's current video, and plays a
 * chosen one through PlayActivity. The first onCreateView call builds the view, sends one network
 * request and wires the listeners; later calls reuse the same root view. The request callback
 * fills the adapter and moves the LoadStatusView through loading, completion, empty or
 * network-error states, and tapping the error view sends the request again. destroy() nulls the
 * adapter, which the callback checks so that a response arriving afterwards is dropped.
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
import android.widget.GridView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;
import com.belvilor.android.vertical_meiju.content.RelatePlaylistContent;
import com.belvilor.android.vertical_meiju.ui.PlayActivity;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * 推荐专辑Fragment
 */
public class RelatePlaylistFragment extends AbstractRelatePlayFragment implements AdapterView.OnItemClickListener, LoadStatusView.OnLoadErrorListener, View.OnTouchListener {

	private View mRootView;
	/**
	 * Set in onAttach by casting the host activity, so attaching this fragment to any other
	 * activity type throws ClassCastException.
	 */
	private PlayActivity mContext;
	private GridView mGridView;
	private RelatePlaylistAdapter mAdapter;
	private LoadStatusView mLoadStatusView;
	/**
	 * Holds the last parsed response; onItemClick indexes its datas by grid position, so grid rows
	 * are read as following this list's order.
	 */
	private RelatePlaylistContent mContent;

	public static RelatePlaylistFragment getInstance() {
		return new RelatePlaylistFragment();
	}

	/**
	 * Returns null, so this tab never offers a video for automatic next play.
	 */
	@Override
	public Video getPlayNexter() {
		return null;
	}

	@Override
	public int getAbleTab() {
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
		// Inflating, requesting and wiring happen once per instance; a recreated view reuses
		// mRootView and its loaded data instead of requesting again.
		if (mRootView == null) {
			initView();
			requestData();
			registListener();
		}
		// The cached view may still sit in the previous container, and adding a view that already
		// has a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	private void initView() {
		mRootView = View.inflate(mContext, R.layout.layer_relate_playlist, null);
		mGridView = (GridView) mRootView.findViewById(R.id.gv_relate_playlist);
		mLoadStatusView = (LoadStatusView) mRootView.findViewById(R.id.lsv_context);
		mAdapter = new RelatePlaylistAdapter(mContext);
		mGridView.setAdapter(mAdapter);
	}

	private void registListener() {
		mGridView.setOnTouchListener(this);
		mGridView.setOnItemClickListener(this);
		mLoadStatusView.setLoadErrorListener(this);
	}

	private void showLoadStatus(LoadStatusView.Status status) {
		mLoadStatusView.setStatus(status);
	}

	private String getRequestUrl() {
		String url;
		ParamBuilder params = new ParamBuilder();
		// Needs an attached PlayActivity whose getCurVideo() is non-null, since the playlist id
		// comes from it.
		params.append("playlist", mContext.getCurVideo().playlist);
		url = String.format("http://videos.example/v2_1/m/and/v/%s/relatedplaylist.json", PrefsUtil.getProfile());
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
				// Success needs HTTP 200 and a non-empty body; completion is shown first and
				// replaced by the empty state if parsing yields no entries.
				if (status == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(response)) {
					showLoadStatus(LoadStatusView.Status.STATUS_COMPLETION);
					mContent = JsonUtil.fromJson(response, RelatePlaylistContent.class);
					if (mContent != null && !CommonUtil.isEmpty(mContent.datas)) {
						mAdapter.addAll(mContent.datas);
						mAdapter.notifyDataSetChanged();
					} else {
						showLoadStatus(LoadStatusView.Status.STATUS_EMPTY);
					}
				} else {
					// On a failed request the screen shows empty while the network is connected
					// and a network error otherwise, and the grid is cleared.
					mLoadStatusView
							.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
					mAdapter.clean();
				}
			}
		});
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Touches are only forwarded to animate the player's bottom bar; returning false lets the
		// grid still scroll and deliver item clicks.
		mContext.animaBottomBar(event);
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Each row opens its playlist at the first video in that entry's datas; an entry with an
		// empty datas list opens nothing.
		List<ScanVideo> datas = mContent.datas.get(position).datas;
		Video video = CommonUtil.isEmpty(datas) ? null : datas.get(0);
		if (video != null) {
			mContext.playRelatePlaylist(video);
		}
	}

	@Override
	public void onError() {
		// Called by the load status view's error retry, re-sending the same request and showing
		// the loading state again.
		requestData();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The null adapter is the signal the request callback checks to ignore late responses.
		this.mAdapter = null;
	}

}
