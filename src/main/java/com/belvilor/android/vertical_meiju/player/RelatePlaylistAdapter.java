/*
 * Lists related playlists as plain one-line text rows, none of them highlighted.
 */
package com.belvilor.android.vertical_meiju.player;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belvilor.android.vertical_meiju.content.PlaylistContent;
import com.belvilor.android.vertical_meiju.ui.adapters.AbsListAdapter;

/**
 * 推荐专辑：专辑名与视频数
 */
public class RelatePlaylistAdapter extends AbsListAdapter<PlaylistContent> {
	public RelatePlaylistAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlaylistContent content = mList.get(position);
		// The label is the playlist name plus the page's video count, so 12 videos show as "Name
		// (12)"; both playlist and datas must be non-null.
		return getTextRow(convertView, content.playlist.name + " (" + content.datas.size() + ")", false);
	}
}
