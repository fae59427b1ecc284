/*
 * Shows one page of a playlist, passed whole in the intent, in a list whose rows come from
 * TopicVideoListAdapter with this page's refer. No request is made: the status view goes straight
 * to completion, and the adapter gets the page's videos.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.content.PlaylistContent;
import com.belvilor.android.vertical_meiju.ui.adapters.TopicVideoListAdapter;
import com.belvilor.android.vertical_meiju.ui.extendviews.LoadStatusView;
import com.belvilor.android.vertical_meiju.ui.extendviews.TitleBar;

/**
 * 批量收藏：专辑一页的视频，每行可离线或收藏
 */
public class PlayListActivity extends BaseActivity {

	/**
	 * content travels as a Serializable extra, which is why PlaylistContent and its nested
	 * Playlist implement Serializable.
	 */
	public static void invoke(Context context, PlaylistContent content, int tab) {
		Intent intent = new Intent(context, PlayListActivity.class);
		intent.putExtra("content", content);
		intent.putExtra("tab", tab);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.layer_video_list);
		PlaylistContent content = (PlaylistContent) getIntent().getSerializableExtra("content");
		// tab indexes content.tabs for the title, so it must lie within that list; a missing extra
		// gives 0.
		int tab = getIntent().getIntExtra("tab", 0);
		((TitleBar) findViewById(R.id.title_bar)).mTitleContent.setText(content.playlist.name + " " + content.tabs.get(tab));
		((LoadStatusView) findViewById(R.id.lsv_context)).setStatus(LoadStatusView.Status.STATUS_COMPLETION);
		ListView listView = (ListView) findViewById(R.id.lv_list);
		TopicVideoListAdapter adapter = new TopicVideoListAdapter(this, getRefer());
		adapter.setAbsView(listView);
		adapter.setList(content.datas);
		listView.setAdapter(adapter);
	}

	@Override
	public String getRefer() {
		return "pbulk";
	}
}
