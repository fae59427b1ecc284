/*
 * Lists the current playlist page's videos by title and colors the row at mPlayPos blue.
 */
package com.belvilor.android.vertical_meiju.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.framework.store.model.ScanVideo;
import com.belvilor.android.vertical_meiju.ui.adapters.AbsListAdapter;

/**
 * 专辑当前页的视频，正在播放的一行高亮
 */
public class PlaylistAdapter extends AbsListAdapter<ScanVideo> {
	/**
	 * -1 highlights no row, since positions start at 0.
	 */
	private int mPlayPos = -1;

	public PlaylistAdapter(Context context) {
		super(context);
	}

	/**
	 * Takes effect on the next getView, so the caller must refresh the list; for example,
	 * setPlayPos(2) followed by notifyDataSetChanged colors row 2.
	 */
	public void setPlayPos(int playPos) {
		mPlayPos = playPos;
	}

	public int getPlayPos() {
		return mPlayPos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getTextRow(convertView, mList.get(position).title, position == mPlayPos);
	}
}
