/*
 * Base adapter for video rows, with an optional edit mode for multi-select. getView inflates rows
 * and caches a ViewHolder for each, resets the shared parts (local marker hidden, checkbox shown
 * only in edit mode and checked from mSelected), then lets setVideoInfo fill the row. Checkbox
 * changes and selectAll update mSelected and notify the OnSelectDeleteListener, and switching edit
 * mode empties it. The row menu popup is created with this adapter.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvilor.android.framework.analytics.Analytics;
import com.belvilor.android.framework.store.model.Video;
import com.belvilor.android.vertical_meiju.R;
import com.belvilor.android.vertical_meiju.popwindow.ItemMenuPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表适配器；编辑模式下每行可勾选
 */
public abstract class VideoListAdapter<T> extends AbsListAdapter<T> {

	public interface OnSelectDeleteListener {
		void select();
	}

	/**
	 * Holds the views of list_item_video, looked up once for each inflated row and kept as the
	 * row's tag.
	 */
	public class ViewHolder {
		public ImageView videoIv, topicImg, videoMenu, mOfflineImg, mOfflineAniImg, videoLocal;
		public TextView titleTv, watchCountTv, durationTv, pubTimeTv, topicTv, mOfflineTv;
		public CheckBox selectCb;
		public View offlineLayout;

		ViewHolder(View v) {
			videoIv = (ImageView) v.findViewById(R.id.iv_video);
			topicImg = (ImageView) v.findViewById(R.id.iv_topic);
			videoMenu = (ImageView) v.findViewById(R.id.iv_menu);
			mOfflineImg = (ImageView) v.findViewById(R.id.iv_offline);
			mOfflineAniImg = (ImageView) v.findViewById(R.id.iv_offline_ani);
			videoLocal = (ImageView) v.findViewById(R.id.iv_local);
			titleTv = (TextView) v.findViewById(R.id.tv_title);
			watchCountTv = (TextView) v.findViewById(R.id.tv_watch_count);
			durationTv = (TextView) v.findViewById(R.id.tv_duration);
			pubTimeTv = (TextView) v.findViewById(R.id.tv_pub_time);
			topicTv = (TextView) v.findViewById(R.id.tv_topic);
			mOfflineTv = (TextView) v.findViewById(R.id.tv_offline);
			selectCb = (CheckBox) v.findViewById(R.id.cb_select);
			offlineLayout = v.findViewById(R.id.ll_offline);
		}
	}

	protected ItemMenuPopupWindow mItemMenuPopWindow;
	private boolean mEditModel;
	/**
	 * Items checked in edit mode; contains and remove compare with equals.
	 */
	private final List<T> mSelected = new ArrayList<T>();
	private OnSelectDeleteListener mSelectDeleteListener;

	public VideoListAdapter(Context context) {
		super(context);
		// The popup gets this adapter, and its keep action passes the adapter on to Keeper.keep.
		mItemMenuPopWindow = new ItemMenuPopupWindow(context, this);
	}

	public abstract void setVideoInfo(View convertView, int position, ViewHolder holder);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.list_item_video, null);
			// Tagging at inflation means a recycled convertView always carries its holder.
			convertView.setTag(new ViewHolder(convertView));
		}
		@SuppressWarnings("unchecked")
		ViewHolder holder = (ViewHolder) convertView.getTag();
		final T item = mList.get(position);
		// Set before setVideoInfo, so a subclass can show the local marker again for its own rows.
		holder.videoLocal.setVisibility(View.GONE);
		holder.selectCb.setVisibility(mEditModel ? View.VISIBLE : View.GONE);
		// Without clearing the listener first, setChecked on a recycled row would fire the
		// listener of the item that row showed before and add that item to mSelected or drop it.
		holder.selectCb.setOnCheckedChangeListener(null);
		holder.selectCb.setChecked(mSelected.contains(item));
		holder.selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean checked) {
				if (checked) {
					mSelected.add(item);
				} else {
					mSelected.remove(item);
				}
				// Fires on each check change, so the listener hears every single change.
				if (mSelectDeleteListener != null) {
					mSelectDeleteListener.select();
				}
			}
		});
		// Runs last, so its settings win over the defaults above.
		setVideoInfo(convertView, position, holder);
		return convertView;
	}

	public boolean getEditModel() {
		return mEditModel;
	}

	public void setEditModel(boolean editModel) {
		mEditModel = editModel;
		// The selection is emptied on entering and on leaving edit mode alike.
		mSelected.clear();
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, which later checks keep changing.
	 */
	public List<T> getSelected() {
		return mSelected;
	}

	public void selectAll() {
		mSelected.clear();
		// Selects every item in mList, then refreshes the rows so each checkbox shows as checked.
		mSelected.addAll(mList);
		notifyDataSetChanged();
		if (mSelectDeleteListener != null) {
			mSelectDeleteListener.select();
		}
	}

	public void setOnSelectDeleteListener(OnSelectDeleteListener listener) {
		mSelectDeleteListener = listener;
	}

	/**
	 * 统计展示过的视频
	 */
	public void analyticsScanedWids(Video video, String cid, String refer, int position, int offline, int keep) {
		// o and k carry the offline and keep values given by the caller.
		Analytics.getInstance().event("scan", "wid:" + video.wid, "tid:" + cid, "refer:" + refer, "pos:" + position, "o:" + offline, "k:" + keep);
	}
}
