/*
 * Video row in keep_video, saved by Keeper when a video is kept.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "keep_video")
public class KeepVideo extends Video {
}
