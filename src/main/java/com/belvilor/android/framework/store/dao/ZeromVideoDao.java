/*
 * Singleton DAO for zerom_video rows, offering only the generic AbstractVideoDao methods.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.ZeromVideo;

public class ZeromVideoDao extends AbstractVideoDao<ZeromVideo> {
	private static final ZeromVideoDao instance = new ZeromVideoDao();

	private ZeromVideoDao() {
		super(ZeromVideo.class);
	}

	public static ZeromVideoDao getInstance() {
		return instance;
	}
}
