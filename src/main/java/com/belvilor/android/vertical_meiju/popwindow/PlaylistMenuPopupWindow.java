/*
 * Variant of the row menu labelled for bulk keep. A tap dismisses the popup and calls only
 * onBulkKeepClick, without Keeper, and does nothing more when no listener is set.
 */
package com.belvilor.android.vertical_meiju.popwindow;

import android.content.Context;
import android.view.View;

import com.belvilor.android.vertical_meiju.R;

/**
 * 专辑菜单：批量收藏
 */
public class PlaylistMenuPopupWindow extends ItemMenuPopupWindow {
	public interface OnPlaylistMenuClickListener {
		void onBulkKeepClick();

		void onDeleteClick();
	}

	private OnPlaylistMenuClickListener mListener;

	public PlaylistMenuPopupWindow(Context context, String refer) {
		super(context, R.string.bulk_keep);
		// The refer is fixed at construction, since this menu has no per-video setup.
		mRefer = refer;
	}

	public void setOnBulkKeepClickListener(OnPlaylistMenuClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (mListener != null) {
			mListener.onBulkKeepClick();
		}
	}
}
