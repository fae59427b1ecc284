/*
 * Builds in code a header with a playlist name and a "···" button, above a horizontally scrolling
 * row of page labels. setPageList creates one label per tab and colors the one at mPage blue; a
 * tap records the page and tells the listener. setSelection scrolls the row to a label, and
 * setOnMoreClickListener wires the button.
 */
package com.belvilor.android.vertical_meiju.ui.extendviews;

import android.content.Context;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 专辑名与分页标签，可横向滚动
 */
public class HorizontalScrollPageView extends LinearLayout {
	public interface OnItemClickListener {
		void onItemClickListener(int page);
	}

	private final TextView mNameTv;
	private final TextView mMoreTv;
	private final HorizontalScrollView mScrollView;
	private final LinearLayout mPagesLayout;
	private int mPage;
	private OnItemClickListener mListener;

	public HorizontalScrollPageView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LinearLayout header = new LinearLayout(context);
		mNameTv = newText(header, 1);
		mMoreTv = newText(header, 0);
		mMoreTv.setText("···");
		addView(header);
		mScrollView = new HorizontalScrollView(context);
		mPagesLayout = new LinearLayout(context);
		mScrollView.addView(mPagesLayout);
		addView(mScrollView);
	}

	private TextView newText(LinearLayout parent, float weight) {
		TextView tv = new TextView(getContext());
		tv.setPadding(20, 16, 20, 16);
		// Weight 0 gives a wrap_content width; any other weight gives width 0 plus that weight, so
		// the name takes the free space and pushes the "···" button to the end.
		parent.addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	public void setPlaylistName(String name) {
		mNameTv.setText(name);
	}

	public void setPage(int page) {
		mPage = page;
	}

	/**
	 * Highlight is applied only while the labels are built here, from the current mPage, so
	 * setPage comes first; a tap records mPage but leaves the colors as they are; a null list
	 * leaves the row empty.
	 */
	public void setPageList(List<String> tabs) {
		mPagesLayout.removeAllViews();
		for (int i = 0; tabs != null && i < tabs.size(); i++) {
			final int page = i;
			TextView tv = newText(mPagesLayout, 0);
			tv.setText(tabs.get(i));
			tv.setTextColor(i == mPage ? 0xff2aa7e7 : 0xff616161);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPage = page;
					if (mListener != null) {
						mListener.onItemClickListener(page);
					}
				}
			});
		}
	}

	public void setSelection(int page) {
		// Pages past the last label are ignored; otherwise the row scrolls until that label's left
		// edge is at the start.
		if (page < mPagesLayout.getChildCount()) {
			mScrollView.smoothScrollTo(mPagesLayout.getChildAt(page).getLeft(), 0);
		}
	}

	public void setOnPageSelectedListener(OnItemClickListener listener) {
		mListener = listener;
	}

	public void setOnMoreClickListener(View.OnClickListener listener) {
		mMoreTv.setOnClickListener(listener);
	}
}
