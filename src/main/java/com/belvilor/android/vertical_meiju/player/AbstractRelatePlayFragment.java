/*
 * Contract between PlayActivity and its tab fragments: when playback ends it asks getPlayNexter,
 * and when that is null it calls getAbleTab and then playNextTab.
 */
package com.belvilor.android.vertical_meiju.player;

import android.app.Fragment;

import com.belvilor.android.framework.store.model.Video;

/**
 * 播放页下方的列表；播放结束时提供下一个视频
 */
public abstract class AbstractRelatePlayFragment extends Fragment {
	/** 下一个要播放的视频，没有时为null */
	public abstract Video getPlayNexter();

	/** 可以接着播放的分页，没有时为-1 */
	public abstract int getAbleTab();

	public abstract void playNextTab(int tab);

	/**
	 * Does nothing by default; PlayActivity calls it from onDestroy.
	 */
	public void destroy() {
	}
}
