/*
 * Base list adapter that holds its items in mList, which never becomes null, and serves count,
 * item and id from it. Subclasses build rows in getView, and getTextRow gives them a plain
 * one-line row. setList and addAll leave refreshing to the caller, while clean notifies by itself.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class AbsListAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mList = new ArrayList<T>();
	protected AbsListView mView;

	public AbsListAdapter(Context context) {
		mContext = context;
	}

	public List<T> getList() {
		return mList;
	}

	public void setList(List<T> list) {
		// The given list is kept, not copied, so a later clean also empties the caller's list;
		// null becomes a new empty list.
		mList = list == null ? new ArrayList<T>() : list;
	}

	public void addAll(Collection<T> list) {
		mList.addAll(list);
	}

	public void clean() {
		mList.clear();
		notifyDataSetChanged();
	}

	public void setAbsView(AbsListView view) {
		mView = view;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when items move.
		return position;
	}

	/**
	 * 单行文字的行，highlight时高亮
	 */
	protected TextView getTextRow(View convertView, CharSequence text, boolean highlight) {
		// A recycled convertView is reused as is and must be a TextView, which holds when every
		// row of the adapter comes from this method.
		TextView tv = convertView != null ? (TextView) convertView
				: (TextView) View.inflate(mContext, android.R.layout.simple_list_item_1, null);
		tv.setText(text);
		tv.setTextColor(highlight ? 0xff2aa7e7 : 0xff212121);
		return tv;
	}
}
