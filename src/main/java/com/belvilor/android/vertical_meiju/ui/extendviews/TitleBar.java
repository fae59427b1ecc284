/*
 * Builds a horizontal bar of three text views, added in a fixed order. Child 0 is a back label
 * that calls onBackPressed on the host, child 1 is a title that takes all spare width through
 * weight 1, and child 2 is an empty action slot. The views are public fields, so screens set their
 * text and listeners directly. AppJobsTest reaches the action by child index 2.
 */
package com.belvilor.android.vertical_meiju.ui.extendviews;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.vertical_meiju.R;

/**
 * 标题栏：返回、标题、右侧操作
 */
public class TitleBar extends LinearLayout {
	public TextView mNaviView;
	public TextView mTitleContent;
	public TextView mAction;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xff2aa7e7);
		setGravity(Gravity.CENTER_VERTICAL);
		mNaviView = addText(R.string.back, 0);
		mTitleContent = addText(0, 1);
		mAction = addText(0, 0);
		// The cast requires the bar's context to be an Activity; with any other Context the click
		// throws ClassCastException.
		mNaviView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
	}

	private TextView addText(int text, float weight) {
		TextView tv = new TextView(getContext());
		tv.setPadding(24, 24, 24, 24);
		tv.setTextColor(0xffffffff);
		tv.setTextSize(17);
		// Resource id 0 means no initial text, since Android never assigns 0 as a resource id.
		if (text != 0) {
			tv.setText(text);
		}
		// Weight 0 gives a wrap-content width. A nonzero weight gives width 0, so LinearLayout
		// sizes that child from the weight alone.
		addView(tv, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
		return tv;
	}

	public void setNaviViewHide() {
		mNaviView.setVisibility(GONE);
	}
}
