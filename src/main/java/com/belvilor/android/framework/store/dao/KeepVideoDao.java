/*
 * Singleton DAO for keep_video rows with only the generic methods; Keeper saves through it.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.KeepVideo;

public class KeepVideoDao extends AbstractVideoDao<KeepVideo> {
	private static final KeepVideoDao instance = new KeepVideoDao();

	private KeepVideoDao() {
		super(KeepVideo.class);
	}

	public static KeepVideoDao getInstance() {
		return instance;
	}
}
