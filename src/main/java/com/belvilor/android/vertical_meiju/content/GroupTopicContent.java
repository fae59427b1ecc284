/*
 * A named group of topics; @Expose marks both fields for Gson mapping.
 */
package com.belvilor.android.vertical_meiju.content;

import com.google.gson.annotations.Expose;
import com.belvilor.android.framework.store.model.Topic;

import java.util.List;

public class GroupTopicContent {

	@Expose
	public String name;

	@Expose
	public List<Topic> topics;
}
