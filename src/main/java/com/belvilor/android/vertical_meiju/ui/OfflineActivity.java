/*
 * Lists the offline videos held in the local database, filtered by a title keyword, and lets the
 * user play, multi-select and delete them. loadData fills the adapter and then rebuilds the search
 * hint. showSpaceTip and the delete path both read the adapter after that reload, so they depend
 * on loadData running first. Edit mode lives in the adapter: back leaves it first, and deletion
 * reuses that path before reloading. Download progress reaches the rows through a handler that the
 * adapter registers in its constructor and that onDestroy releases.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.download.DownloadHelper;
import com.belvilor.android.framework.store.dao.DownloadVideoDao;
import com.belvilor.android.framework.store.dao.OfflineVideoDao;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.utils.FileHelper;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.ui.adapters.OfflineVideoListAdapter;
import com.belvilor.android.vertical_meiju.ui.adapters.VideoListAdapter;

import java.util.List;

public class OfflineActivity extends BaseOwnerActivity implements AdapterView.OnItemClickListener, View.OnClickListener, VideoListAdapter.OnSelectDeleteListener {

	private OfflineVideoListAdapter mAdapter;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		// showSpaceTip checks the adapter count, so it must run after loadData has filled the
		// list; in the other order the top tip would always be hidden.
		loadData("");
		showSpaceTip();
	}

	public static void invoke(Context context) {
		Intent intent = new Intent(context, OfflineActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void initView() {
		super.initView();
		mTitleBar.setNaviViewHide();
		mTitleBar.mTitleContent.setText(R.string.menu_offline);
		mAdapter = new OfflineVideoListAdapter(this);
		mAdapter.setAbsView(mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mDeleteTv.setOnClickListener(this);
		mSelectTv.setOnClickListener(this);
		mAdapter.setOnSelectDeleteListener(this);
	}

	@Override
	public void loadData(String keyword) {
		mAdapter.setList(OfflineVideoDao.getInstance().getVideosForTitleLike(keyword,false));
		mAdapter.notifyDataSetChanged();
		showSearchTip();
		// Analytics records only real searches; the empty keyword used on first load sends no
		// event.
		if(!TextUtils.isEmpty(keyword)){
			Analytics.getInstance().event("ffht", "key:"+keyword);
		}
	}

	private void showSearchTip() {
		StringBuilder hintHtml = new StringBuilder("<font color='#7c7c7c'>快速查寻离线的</font>");
		// The count segment is added only when rows exist, so five results put a blue "5" between
		// the two grey parts and zero results leave the hint without a number.
		if(mAdapter.getCount() > 0){
			hintHtml.append("<font color='#2aa7e7'>").append(mAdapter.getCount()).append("个</font>");
		}
		hintHtml.append("<font color='#7c7c7c'>视频</font>");
		mSearchEt.setHint(Html.fromHtml(hintHtml.toString()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// List positions include header views, so with one header a tap at position 3 opens
			// adapter index 2.
			int pos = position - mListView.getHeaderViewsCount();
			PlayActivity.invoke(this, mAdapter.getList().get(pos), pos, getRefer(), "");
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}

	public void showSpaceTip(){
		StringBuilder sb = new StringBuilder();
		if(mAdapter.getCount() == 0){
			mTopTip.setVisibility(View.GONE);
		}else{
			// The tip counts finished downloads from the download table, not rows in this list,
			// but it is shown only when the list itself is non-empty.
			List<DownloadVideo> dv = DownloadVideoDao.getInstance().getDownloadedList();
			if(dv.size() == 0){
				mTopTip.setVisibility(View.GONE);
			}else{
				// With 3 downloaded videos the tip reads the prefix, then 3, then the suffix.
				sb.append("新离线").append(dv.size()).append("个视频");
				mTopTip.setText(sb.toString());
				showTopTip();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// mAdapter is checked for null because back can arrive before initView has run.
		if(mAdapter != null && mAdapter.getEditModel()){
			mAdapter.setEditModel(false);
			mTitleBar.mAction.setText(R.string.action_delete);
			mDeleteContainer.setVisibility(View.GONE);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSelectTv) {
			mAdapter.selectAll();
		} else if (v == mDeleteTv) {
			// Chosen videos lose their record, their download and their file.
			for (OfflineVideo video : mAdapter.getSelected()) {
				// The download is paused before its record and file are removed, so the downloader
				// does not keep writing to a video that no longer exists.
				DownloadHelper.getInstance().pause(video);
				OfflineVideoDao.getInstance().delete(video);
				FileHelper.getVideoFile(video.wid).delete();
			}
			// Delete is reached in edit mode, so this call leaves edit mode; outside edit mode it
			// would close the screen instead.
			onBackPressed();
			// The list reloads with the current search text, so the filter in use stays applied
			// after deletion.
			loadData(mSearchEt.getText().toString().trim());
		}
	}

	@Override
	public void select() {
		// Called back by the adapter whenever the selection changes, so the button label always
		// shows the current selected count.
		mDeleteTv.setText(getString(R.string.action_delete_selected, mAdapter.getSelected().size()));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is refreshed only for request code 103 when the result flags a topic like
		// change; rows re-read their state from the database when they are bound.
		if(requestCode == 103 && data != null 
				&& data.getBooleanExtra("extra_topic_change_like", false)){
			if(mAdapter != null){
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The downloader lets go of the handler set in the adapter constructor.
		mAdapter.releaseHandler();
		super.onDestroy();
	}

	@Override
	public String getRefer() {
		return "pfo";
	}
}
