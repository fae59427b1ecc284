/*
 * Video row in offline_video that adds the queue status and updateTime maintained by
 * DownloadHelper and VideoDownloader.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "offline_video")
public class OfflineVideo extends Video {
	/** 0 等待，1 下载中，2 暂停，3 完成，4 失败 */
	@DatabaseField
	public int downloadStatus;
	@DatabaseField
	public long updateTime;
}
