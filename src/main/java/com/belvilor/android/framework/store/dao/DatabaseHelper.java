/*
 * ORMLite open helper for videos.db at schema version 1, holding the four video tables.
 * getInstance caches one helper per Application object. It builds a fresh helper whenever
 * Application.getInstance returns a different instance than the cached one. onCreate creates all
 * tables when the database file is new; onUpgrade does nothing.
 */
package com.belvilor.android.framework.store.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belvilor.android.framework.Application;
import com.belvilor.android.framework.store.model.DownloadVideo;
import com.belvilor.android.framework.store.model.KeepVideo;
import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.store.model.ZeromVideo;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static DatabaseHelper instance;
	private final Application application;

	private DatabaseHelper() {
		// Uses the context that Application.onCreate stored, so it must be created after that has
		// run.
		super(Application.getInstance(), "videos.db", null, 1);
		application = Application.getInstance();
	}

	public static synchronized DatabaseHelper getInstance() {
		if (instance == null || instance.application != Application.getInstance()) {
			instance = new DatabaseHelper();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource source) {
		try {
			// ScanVideo is not listed, so it gets no table.
			for (Class<?> table : new Class<?>[] {OfflineVideo.class, KeepVideo.class, ZeromVideo.class, DownloadVideo.class}) {
				TableUtils.createTable(source, table);
			}
		} catch (SQLException e) {
			// Rethrown unchecked because this override cannot declare SQLException; a failed table
			// creation aborts opening the database.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource source, int oldVersion, int newVersion) {
	}
}
