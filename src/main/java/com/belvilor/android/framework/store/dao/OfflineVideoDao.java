/*
 * Singleton DAO for the offline_video table, adding a title search ordered by updateTime to the
 * generic methods.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.store.model.OfflineVideo;
import com.belvilor.android.framework.utils.LogUtil;
import com.belvilor.android.framework.utils.StringUtil;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class OfflineVideoDao extends AbstractVideoDao<OfflineVideo> {
	private static final OfflineVideoDao instance = new OfflineVideoDao();

	private OfflineVideoDao() {
		super(OfflineVideo.class);
	}

	public static OfflineVideoDao getInstance() {
		return instance;
	}

	/**
	 * 标题包含关键字的离线视频，按更新时间排序；关键字为空时返回全部
	 */
	public List<OfflineVideo> getVideosForTitleLike(String keyword, boolean ascending) {
		try {
			QueryBuilder<OfflineVideo, String> qb = dao().queryBuilder().orderBy("updateTime", ascending);
			// isNull also treats whitespace as empty, so a keyword of "  " returns every row in
			// order.
			if (!StringUtil.isNull(keyword)) {
				// The keyword is trimmed and wrapped in %: " lost " matches any title containing
				// "lost". % or _ typed in the keyword act as LIKE wildcards.
				qb.where().like("title", "%" + keyword.trim() + "%");
			}
			return qb.query();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<OfflineVideo>();
		}
	}
}
