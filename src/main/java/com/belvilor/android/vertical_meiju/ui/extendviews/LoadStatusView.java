/*
 * Shows one of four load states as centred text. setStatus records the state, picks the message
 * and hides the view only on completion. The view listens to its own clicks, and onClick passes a
 * click to the registered listener only while the state is the network error, so the error message
 * also works as a retry button.
 */
package com.belvilor.android.vertical_meiju.ui.extendviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.belvilor.android.vertical_meiju.R;

/**
 * 加载状态：加载中、完成（隐藏）、空、网络错误（点击重试）
 */
public class LoadStatusView extends TextView implements View.OnClickListener {
	public enum Status {
		STATUS_LOADING, STATUS_COMPLETION, STATUS_EMPTY, STATUS_NET_ERROR
	}

	public interface OnLoadErrorListener {
		void onError();
	}

	private Status mStatus;
	private OnLoadErrorListener mListener;

	public LoadStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xfff5f5f5);
		setOnClickListener(this);
	}

	public void setLoadErrorListener(OnLoadErrorListener listener) {
		mListener = listener;
	}

	public void setStatus(Status status) {
		mStatus = status;
		// Completion hides the view but keeps the last text; every other state makes it visible
		// again.
		setVisibility(status == Status.STATUS_COMPLETION ? GONE : VISIBLE);
		if (status == Status.STATUS_LOADING) {
			setText(R.string.loading);
		} else if (status == Status.STATUS_EMPTY) {
			setText(R.string.load_empty);
		} else if (status == Status.STATUS_NET_ERROR) {
			setText(R.string.load_net_error);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do nothing in any other state. They also do nothing before setStatus is first
		// called (mStatus null) or when no listener was set.
		if (mStatus == Status.STATUS_NET_ERROR && mListener != null) {
			mListener.onError();
		}
	}
}
