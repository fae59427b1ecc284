/*
 * Puts a VideoView subclass, created once in the constructor, over the whole frame. Layouts hold
 * the frame, and callers drive playback through getPlayer.
 */
package com.belvilor.android.vertical_meiju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

/**
 * 播放器外框，内含VideoView
 */
public class VideoPlayerView extends FrameLayout {
	private final Player mPlayer;

	public VideoPlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlayer = new Player(context);
		addView(mPlayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public static class Player extends VideoView {
		public Player(Context context) {
			super(context);
		}

		public void playVideo(String path) {
			// Starts right after setting the path; VideoView begins playing once the source is
			// prepared.
			setVideoPath(path);
			start();
		}

		/**
		 * 停止播放；exit为true时退出播放，不再自动播放下一个
		 */
		public void stopPlayVideo(boolean exit) {
			stopPlayback();
			// Clearing the completion listener stops a later completion from reaching the listener
			// that was set before.
			if (exit) {
				setOnCompletionListener(null);
			}
		}
	}
}
