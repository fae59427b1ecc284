/*
 * Generic ORMLite access to one entity table keyed by a String id. Each call asks DatabaseHelper
 * for the Dao of the class given to the constructor, so a helper rebuilt for a new Application is
 * picked up. Subclasses are per-table singletons.
 */
package com.belvilor.android.framework.store.dao;

import com.belvilor.android.framework.utils.LogUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频表的通用读写，出错时记录日志并返回空结果
 */
public abstract class AbstractVideoDao<T> {
	private final Class<T> clazz;

	protected AbstractVideoDao(Class<T> clazz) {
		this.clazz = clazz;
	}

	protected Dao<T, String> dao() throws SQLException {
		return DatabaseHelper.getInstance().getDao(clazz);
	}

	/**
	 * Returns the first matching row, or null when none match. type.cast throws ClassCastException
	 * if type is not a supertype of T.
	 */
	public <E> E getForEq(Class<E> type, String column, Object value) {
		try {
			List<T> list = dao().queryForEq(column, value);
			return list.isEmpty() ? null : type.cast(list.get(0));
		} catch (SQLException e) {
			LogUtil.e(e);
			return null;
		}
	}

	public List<T> getAll() {
		try {
			return dao().queryForAll();
		} catch (SQLException e) {
			LogUtil.e(e);
			return new ArrayList<T>();
		}
	}

	public void save(T video) {
		try {
			// createOrUpdate inserts a new id or overwrites the existing row with that id.
			dao().createOrUpdate(video);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void update(T video) {
		try {
			// update changes only an existing row with this id; a missing row is not inserted.
			dao().update(video);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}

	public void delete(T video) {
		try {
			dao().delete(video);
		} catch (SQLException e) {
			LogUtil.e(e);
		}
	}
}
