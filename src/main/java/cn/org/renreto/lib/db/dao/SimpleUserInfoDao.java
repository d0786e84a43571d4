/*
 * Query and save helpers for ZlzUserInfo rows in the database of the user current when the object
 * is built. Each method catches SQLException and prints it. After an error, the list queries
 * return an empty list and the single-row queries return null.
 */
package cn.org.renreto.lib.db.dao;

import android.content.Context;

import cn.org.renreto.base.ZlzBase;
import cn.org.renreto.common.ZlzUserInfo;
import cn.org.renreto.lib.db.UserDbHelper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SimpleUserInfoDao {

	private static final String TAG = SimpleUserInfoDao.class.getSimpleName();

	private Dao<ZlzUserInfo, String> mDao;
	private Context context = ZlzBase.ins().mContext;

	public SimpleUserInfoDao() {
		try {
			// The user is chosen once here; later user switches do not affect this DAO.
			mDao = UserDbHelper.getInstance(context,ZlzBase.ins().mKdAction.getCurUser().personId).getDao(ZlzUserInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up by the table's primary key; queryForUserId below filters on the column named by
	 * ZlzUserInfo._userId instead.
	 */
	public ZlzUserInfo queryForId(String userId) {
		ZlzUserInfo user = null;
		try {
			user = mDao.queryForId(userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return user;
	}

	public List<ZlzUserInfo> queryAll(){
		List<ZlzUserInfo> result = null;
		try {
			result = mDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}
		return result;
	}

	/**
	 * Builds an IN clause from the array elements, so passing three ids returns at most three
	 * rows, in no order set here.
	 */
	public List<ZlzUserInfo> queryForUserIdList(Object[] userIdList) {
		List<ZlzUserInfo> result = null;
		try {
			QueryBuilder<ZlzUserInfo, String> b = mDao.queryBuilder();
			Where<ZlzUserInfo, String> where = b.where();
			where.in(ZlzUserInfo._userId, userIdList);
			result = b.query();
		} catch (SQLException e) {
			e.printStackTrace();
			result = new ArrayList<>();
		}
		return result;
	}

	public ZlzUserInfo queryForUserId(String userId) {
		ZlzUserInfo result = null;
		try {
			QueryBuilder<ZlzUserInfo, String> b = mDao.queryBuilder();
			Where<ZlzUserInfo, String> where = b.where();
			where.eq(ZlzUserInfo._userId, userId);
			// Returns only the first matching row, or null when none match.
			result = b.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	public void saveUser(ZlzUserInfo user) {
		try {
			// Inserts when no row has this id, otherwise updates that row.
			mDao.createOrUpdate(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
