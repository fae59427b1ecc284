/*
 * Lists topic groups, each a header with its topics in a row beneath, and tapping a topic toggles
 * it between liked and not liked. mSelectCache tracks the chosen topics by cid and decides each
 * topic's colors. Every tap both updates the cache and calls TopicLike, so the two change
 * together.
 */
package com.belvilor.android.vertical_meiju.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvilor.android.framework.store.model.Topic;
import com.belvilor.android.vertical_meiju.components.TopicLike;
import com.belvilor.android.vertical_meiju.content.GroupTopicContent;

import java.util.HashMap;

/**
 * 主题分组；点选主题即喜欢，再点取消
 */
public class TopicGroupAdapter extends AbsListAdapter<GroupTopicContent> {
	/** 已选主题，cid为键 */
	public HashMap<String, Topic> mSelectCache = new HashMap<String, Topic>();

	public TopicGroupAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupTopicContent group = mList.get(position);
		// convertView is ignored and every row is built anew, so listeners and colors always match
		// the current cache.
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.VERTICAL);
		row.addView(getTextRow(null, group.name, false));
		LinearLayout topics = new LinearLayout(mContext);
		for (final Topic topic : group.topics) {
			final TextView tv = getTextRow(null, topic.name, false);
			setChosen(tv, mSelectCache.containsKey(topic.cid));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// remove returns the old entry only when the cid was chosen: a first tap on
					// cid "a" finds nothing, adds it, likes it and turns it blue; a second tap
					// removes it, unlikes it and turns it grey.
					if (mSelectCache.remove(topic.cid) != null) {
						TopicLike.doUnlike(topic, false);
					} else {
						mSelectCache.put(topic.cid, topic);
						TopicLike.doLike(topic);
					}
					setChosen(tv, mSelectCache.containsKey(topic.cid));
				}
			});
			topics.addView(tv);
		}
		row.addView(topics);
		return row;
	}

	private void setChosen(TextView tv, boolean chosen) {
		tv.setBackgroundColor(chosen ? 0xff2aa7e7 : 0xffeeeeee);
		tv.setTextColor(chosen ? 0xffffffff : 0xff212121);
	}
}
