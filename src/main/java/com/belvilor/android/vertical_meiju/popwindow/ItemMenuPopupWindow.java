/*
 * Bottom-anchored popup with a single text entry. Tapping it dismisses the popup and keeps mVideo
 * through Keeper, passing mRefer and the adapter given to the constructor. Callers set the video
 * and refer before show. Subclasses pass another label to the protected constructor and override
 * onClick.
 */
package com.belvilor.android.vertical_meiju.popwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.components.Keeper;

/**
 * 视频行菜单：收藏
 */
public class ItemMenuPopupWindow extends PopupWindow implements View.OnClickListener {
	protected Context mContext;
	protected Video mVideo;
	protected String mRefer;
	private BaseAdapter mAdapter;

	public ItemMenuPopupWindow(Context context, BaseAdapter adapter) {
		this(context, R.string.video_keep);
		// Only this constructor sets the adapter; the protected one leaves it null.
		mAdapter = adapter;
	}

	protected ItemMenuPopupWindow(Context context, int entry) {
		super(context);
		mContext = context;
		TextView tv = new TextView(context);
		tv.setText(entry);
		tv.setPadding(48, 36, 48, 36);
		tv.setBackgroundColor(0xffffffff);
		tv.setTextColor(0xff212121);
		tv.setOnClickListener(this);
		setContentView(tv);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key events such as back.
		setFocusable(true);
	}

	public void setVideo(Video video) {
		mVideo = video;
	}

	public void setRefer(String refer) {
		mRefer = refer;
	}

	public void show() {
		// mContext must be an Activity, because the decor view of its window is the anchor.
		showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The popup is dismissed before keeping, so it is gone whatever Keeper.keep does.
		dismiss();
		Keeper.keep(mContext, mAdapter, mVideo, mRefer, true);
	}
}
