/*
 * Video row in download_video, written by VideoDownloader after a completed transfer.
 */
package com.belvilor.android.framework.store.model;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "download_video")
public class DownloadVideo extends Video {
}
