/*
 * Shared video fields persisted by each ORMLite subclass. wid is the primary key, so saving a copy
 * with the same wid replaces that row.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Video implements Serializable {
	@DatabaseField(id = true)
	public String wid;
	@DatabaseField
	public String title;
	/** 视频页面地址 */
	@DatabaseField
	public String url;
	@DatabaseField
	public String download_url;
	@DatabaseField
	public boolean predl;
	@DatabaseField
	public int sequenceId;
	@DatabaseField
	public long watchCount;
	/** 时长，秒 */
	@DatabaseField
	public long duration;
	@DatabaseField
	public long createTime;
	@DatabaseField
	public String cid;
	@DatabaseField
	public String playlist;
	/**
	 * Stored as Java-serialized bytes, which is why Topic implements Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public Topic topic;

	public Topic getTopic() {
		return topic;
	}
}
