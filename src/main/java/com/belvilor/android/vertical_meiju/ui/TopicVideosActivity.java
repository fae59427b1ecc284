/*
 * Shows the videos of one topic passed in the intent. onCreate sets up the list and status view,
 * then calls onError, which serves both as the first load and as retry. It sets the loading state,
 * requests the topic's video list and, when the response arrives, either fills the adapter or
 * shows an empty or network-error state. Each load replaces the whole list.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belvilor.android.framework.ServiceManager;
import com.belvilor.android.framework.lib.RequestListener;
import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.framework.utils.CommonUtil;
import com.belvilor.android.framework.utils.JsonUtil;
import com.belvilor.android.framework.utils.NetworkUtil;
import com.belvilor.android.framework.utils.PrefsUtil;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.config.ParamBuilder;
import com.belvilor.android.vertical_meiju.config.WaquAPI;
import com.belvilor.android.vertical_meiju.content.VideosContent;
import com.belvilor.android.vertical_meiju.ui.adapters.TopicVideoListAdapter;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_meiju.ui.extendviews.TitleBar;

/**
 * 主题下的视频
 */
public class TopicVideosActivity extends BaseActivity implements LoadStatusView.OnLoadErrorListener {
	private Topic mTopic;
	private TopicVideoListAdapter mAdapter;
	private LoadStatusView mStatusView;

	public static void invoke(Activity activity, Topic topic) {
		Intent intent = new Intent(activity, TopicVideosActivity.class);
		intent.putExtra("topic", topic);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layer_video_list);
		// The topic must be present in the intent: its name becomes the title and its cid the
		// request parameter.
		mTopic = (Topic) getIntent().getSerializableExtra("topic");
		((TitleBar) findViewById(R.id.title_bar)).mTitleContent.setText(mTopic.name);
		ListView listView = (ListView) findViewById(R.id.lv_list);
		mStatusView = (LoadStatusView) findViewById(R.id.lsv_context);
		// Registering this activity lets the status view call onError again for a retry.
		mStatusView.setLoadErrorListener(this);
		mAdapter = new TopicVideoListAdapter(this, getRefer());
		mAdapter.setAbsView(listView);
		listView.setAdapter(mAdapter);
		// The first load takes the same path as a retry.
		onError();
	}

	@Override
	public void onError() {
		mStatusView.setStatus(LoadStatusView.Status.STATUS_LOADING);
		// The profile from PrefsUtil fills the %s in the path, and the cid is handed to
		// WaquAPI.parseGetUrl together with that address.
		String url = WaquAPI.parseGetUrl(new ParamBuilder().append("cid", mTopic.cid).getParamList(),
				String.format("http://video-host.example/v2_1/m/and/%s/topicVideos.json", PrefsUtil.getProfile()));
		ServiceManager.getNetworkService().get(url, new RequestListener() {
			@Override
			public void onComplete(int status, String content) {
				VideosContent videos = JsonUtil.fromJson(content, VideosContent.class);
				// A failed parse or an empty datas list counts as failure, and connectivity then
				// picks the state: EMPTY when connected, NET_ERROR when offline.
				if (videos != null && !CommonUtil.isEmpty(videos.datas)) {
					mStatusView.setStatus(LoadStatusView.Status.STATUS_COMPLETION);
					// setList replaces the previous list without notifying, hence the explicit
					// notifyDataSetChanged.
					mAdapter.setList(videos.datas);
					mAdapter.notifyDataSetChanged();
				} else {
					mStatusView.setStatus(NetworkUtil.isConnected(mContext) ? LoadStatusView.Status.STATUS_EMPTY : LoadStatusView.Status.STATUS_NET_ERROR);
				}
			}
		});
	}

	@Override
	public String getRefer() {
		return "ptopic";
	}
}
