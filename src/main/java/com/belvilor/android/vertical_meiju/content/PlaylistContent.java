/*
 * One page of a playlist: its name, page labels, two indexes and the page's videos. It is
 * Serializable, along with its nested Playlist, so it can travel whole as an Intent extra, as
 * PlayListActivity does.
 */
package com.belvilor.android.vertical_meiju.content;

import com.belvilor.android.framework.store.model.ScanVideo;

import java.io.Serializable;
import java.util.List;

/**
 * 专辑的一页视频
 */
public class PlaylistContent implements Serializable {
	public Playlist playlist;
	public List<String> tabs;
	public int currentTab;
	public int posOfTab;
	public List<ScanVideo> datas;

	public static class Playlist implements Serializable {
		public String name;
	}
}
