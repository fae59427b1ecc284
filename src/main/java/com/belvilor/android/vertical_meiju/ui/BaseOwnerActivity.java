/*
 * Base for pages that list the user's own videos, with search and batch delete. A subclass calls
 * initView to inflate the shared layout and bind its views, sets a VideoListAdapter on mListView
 * and implements loadData, which runs on every change to the search text. The title bar action
 * switches the adapter into edit mode and shows the delete bar; pressed again, it goes through
 * onBackPressed.
 */
package com.belvilor.android.vertical_meiju.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.ui.adapters.VideoListAdapter;
import com.belvilor.android.vertical_meiju.ui.extendviews.TitleBar;

/**
 * 我的视频类页面：标题栏、搜索框、提示、列表和编辑时的删除栏
 */
public abstract class BaseOwnerActivity extends BaseActivity {
	protected TitleBar mTitleBar;
	protected ListView mListView;
	protected EditText mSearchEt;
	protected TextView mTopTip;
	protected View mDeleteContainer;
	protected TextView mDeleteTv;
	protected TextView mSelectTv;

	public void initView() {
		setContentView(R.layout.layer_owner);
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mListView = (ListView) findViewById(R.id.lv_list);
		mSearchEt = (EditText) findViewById(R.id.et_search);
		mTopTip = (TextView) findViewById(R.id.tv_top_tip);
		mDeleteContainer = findViewById(R.id.ll_delete);
		mDeleteTv = (TextView) findViewById(R.id.tv_delete);
		mSelectTv = (TextView) findViewById(R.id.tv_select);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after each edit with surrounding spaces trimmed, so typing " ab " loads
				// "ab".
				loadData(s.toString().trim());
			}
		});
		mTitleBar.mAction.setText(R.string.action_delete);
		mTitleBar.mAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast assumes the subclass has already set a VideoListAdapter; any other
				// adapter throws ClassCastException, and no adapter throws NullPointerException.
				VideoListAdapter<?> adapter = (VideoListAdapter<?>) mListView.getAdapter();
				if (adapter.getEditModel()) {
					// In edit mode the button acts as back, so leaving edit mode is whatever
					// onBackPressed does.
					onBackPressed();
				} else {
					// setEditModel clears any selection and refreshes the rows so their checkboxes
					// appear.
					adapter.setEditModel(true);
					mTitleBar.mAction.setText(R.string.action_done);
					mDeleteTv.setText(R.string.action_delete);
					mDeleteContainer.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public abstract void loadData(String keyword);

	/**
	 * mTopTip exists only after initView has run.
	 */
	public void showTopTip() {
		mTopTip.setVisibility(View.VISIBLE);
	}
}
