/*
 * Reads and writes friend rows in friend_table, scoped to the signed-in user name from
 * FusionField.mUserInfo. That name is bound as the current_user_name argument of every query and
 * stamped into every written row. The query methods map cursor rows into FriendBean objects the
 * same way, and use user_name when the name is missing. select(String) and select(String, String)
 * also fill the shared FusionField.friendsUserNameCacheList. insert upserts a batch inside one
 * transaction, then clears that cache and rebuilds it through select(null, null); update writes
 * one row on a new thread and re-caches that friend through select(String).
 */
package com.garrador.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrador.friend.bean.FriendBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class FriendDBHelper {
	private static final String TABLE_NAME = "friend_table";

	/**
	 * Column names are public so callers can key the ContentValues passed to insert and update
	 * with them. Every query reads columns back by these same names.
	 */
	public static final String ID = "_id";
	public static final String CURRENT_USER_NAME = "current_user_name";
	public static final String COOPERATION_COUNT = "cooperation_count";
	public static final String USER_NAME = "user_name";
	public static final String USER_ID = "user_id";
	public static final String CITY = "city";
	public static final String NAME = "name";
	public static final String NOTE_NAME = "note_name";
	public static final String NAME_PINYIN = "name_pinyin";
	public static final String FRIEND_IMAGE_URL_M = "friend_image_url_m";
	public static final String FRIEND_IAMGE_URL_B = "friend_iamge_url_b";
	public static final String GROUP_NAME = "group_name";
	public static final String DY_COUNT = "dy_count";
	public static final String DIRECTION = "direction";
	public static final String IS_REGISTERED = "is_registered";

	/**
	 * Used only to get readable or writable connections from DBManager.
	 */
	private Context context;

	public FriendDBHelper(Context context) {
		this.context = context;
	}

	/*
	 * 按分组名称查询好友信息表中的信息
	 */
	public List<FriendBean> selectFriends(String groupName) {
		Cursor cursor = null;
		List<FriendBean> data = new ArrayList<FriendBean>();
		List<String> args = new ArrayList<String>();

		// Unlike the two select variants, this query returns rows from every group and never
		// touches the friend cache. A null or empty groupName drops the group filter entirely.
		StringBuilder sql = new StringBuilder("select * from " + TABLE_NAME
				+ " " + " where " + CURRENT_USER_NAME + " =?");
		// Arguments must be added in the same order as the ? placeholders appended to sql, since
		// rawQuery binds them by position.
		args.add(String.valueOf(FusionField.mUserInfo.getUserName()));
		sql.append(" and user_name "+" is not null ");

		if (!TextUtils.isEmpty(groupName)) {
			sql.append(" and " + GROUP_NAME + "=?");
			args.add(groupName);
		}
		// Ordering by group name first, then name_pinyin, keeps each group's friends together and
		// sorted by pinyin within the group.
		sql.append(" order by " + GROUP_NAME + " asc,name_pinyin");

		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			// moveToFirst is false on an empty result, so no matching rows yields an empty list,
			// not null.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FriendBean friendInfo = new FriendBean();
					friendInfo.setUserId(cursor.getString(cursor
							.getColumnIndex(USER_ID)));
					String user_name = cursor.getString(cursor
							.getColumnIndex(USER_NAME));
					friendInfo
							.setUserName(user_name);

					String name = cursor.getString(cursor
							.getColumnIndex(NAME));
					// A missing name, or the literal text "null" stored in the column, is replaced
					// by user_name so the bean still carries a display name.
					if(TextUtils.isEmpty(name)||"null".equals(name)){
						name = user_name;
					}
					friendInfo.setName(name);
					friendInfo.setNoteName(cursor.getString(cursor
							.getColumnIndex(NOTE_NAME)));
					friendInfo.setMinImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IMAGE_URL_M)));
					friendInfo.setMaxImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IAMGE_URL_B)));
					friendInfo.setCooperationCount(cursor.getString(cursor
							.getColumnIndex(COOPERATION_COUNT)));
					
					friendInfo.setCity(cursor.getString(cursor
							.getColumnIndex(CITY)));
					friendInfo.setGroupName(cursor.getString(cursor
							.getColumnIndex(GROUP_NAME)));
					friendInfo.setDyCount(cursor.getString(cursor
							.getColumnIndex(DY_COUNT)));
					friendInfo.setDirection(cursor.getString(cursor
							.getColumnIndex(DIRECTION)));
					friendInfo.setIs_registered(cursor.getString(cursor.getColumnIndex(IS_REGISTERED)));
					data.add(friendInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			// The failure is logged and the loop stops; rows already mapped before the exception
			// are still returned.
			LogUtil.e("gxb", "执行FriendDBHelper中selectFriends方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return data;
	}

	/*
	 * 插入好友信息到数据库
	 */
	public void insert(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			// The transaction is opened before the empty check, so the early return still passes
			// through endTransaction in finally and commits nothing.
			db.beginTransaction();
			LogUtil.d("wzz", "all friend size : "+(cvList == null ? 0 : cvList.size()));
			if (null == cvList || cvList.isEmpty()) {
				return;
			}

			// Each entry is an upsert keyed by (current_user_name, user_name): an existing match
			// is updated with cv, otherwise cv is inserted as a new row.
			for (ContentValues cv : cvList) {
				String currentUserName = FusionField.mUserInfo.getUserName();
				// Writing the current user into cv ties the stored row to the signed-in account
				// and makes the value part of the lookup key below.
				cv.put(CURRENT_USER_NAME, currentUserName);

				String friendName = cv.getAsString(USER_NAME);

				String whereClause = CURRENT_USER_NAME + "=? and " + USER_NAME + "=?";
				String[] whereArgs = new String[] { String.valueOf(currentUserName),
						String.valueOf(friendName) };

				// Closes the previous iteration's cursor before replacing it; the last cursor is
				// closed in finally.
				DBManager.closeCursor(cursor);
				cursor = db.query(TABLE_NAME, null, whereClause, whereArgs, null,
						null, null);

				if (cursor.getCount() > 0) {
					// 更新
					db.update(TABLE_NAME, cv, whereClause, whereArgs);
				} else {
					// 插入
					db.insert(TABLE_NAME, null, cv);
				}
			}
			// Reached only if every entry succeeded. Any exception skips it, so endTransaction
			// rolls back the whole batch and the cache is left as it was.
			db.setTransactionSuccessful();
			// 将本地缓存的Map 清除
			FusionField.friendsUserNameCacheList.clear();
			// After the commit the cache was emptied above. select(null, null) re-reads every
			// double_way and one_way friend and puts each one other than the current user back
			// into friendsUserNameCacheList.
			select(null, null);
		} catch (Exception e) {
			LogUtil.e("gxb", "执行FriendDBHelper中insert方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			db.endTransaction();
			// The caller's list is emptied in every case, including errors and the early return,
			// so it cannot be reused after this call.
			if (cvList != null) {
				cvList.clear();
			}
			System.gc();
			DBManager.closeCursor(cursor);
		}
	}
	
	
	/*
	 * 在后台线程中更新数据库中的好友信息
	 */
	public void update(final ContentValues cv) {
		
		// Returns at once and does the write on a new thread. Callers get no result or error and
		// cannot assume the row has changed when this returns.
		new Thread(){
			public void run() {
				if (null == cv ) {
					return;
				}
				SQLiteDatabase db = DBManager.getWritableDBConnection(context);
				String currentUserName = FusionField.mUserInfo.getUserName();
				// Only the current user's row whose user_name matches cv is updated. If no row
				// matches, nothing is written and no row is inserted.
				cv.put(CURRENT_USER_NAME, currentUserName);
				
				String friendName = cv.getAsString(USER_NAME);
				
				
				String whereClause = CURRENT_USER_NAME + "=? and " + USER_NAME + "=?";
				String[] whereArgs = new String[] { String.valueOf(currentUserName),
						String.valueOf(friendName) };
				
				try {
					db.update(TABLE_NAME, cv, whereClause, whereArgs);
					// Re-reads the updated friend so that select(String) refreshes its entry in
					// the shared cache.
					select(friendName);
				} catch (Exception e) {
					LogUtil.e("gxb", "执行FriendDBHelper中update方法时出错了,错误时间=="
							+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
				}finally{
					// cv is cleared once the thread finishes, so the caller must not read or reuse
					// it after calling update.
					cv.clear();
					System.gc();
				}
			};
		}.start();
		
	}
	
	
	/**
	 * 根据用户名 查询
	 * @param friendName
	 * @return
	 */
	public  FriendBean select(String friendName){
		// A fresh, empty bean is returned when no row matches or the query fails, so callers
		// always get a non-null object.
		FriendBean friendInfo = new FriendBean();
		Cursor cursor = null;
		String sql =  "select * from " + TABLE_NAME
				+ "  where " + CURRENT_USER_NAME + "=?"
				+ " and " + USER_NAME + "=? ";
		// String.valueOf turns a null friendName into the text "null", which is then matched
		// literally against user_name.
		String[] args = new String[] { String.valueOf(FusionField.mUserInfo.getUserName()),
				String.valueOf(friendName) };
		
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql, args);
			if (cursor != null && cursor.moveToFirst()) {
				friendInfo.setUserId(cursor.getString(cursor
						.getColumnIndex(USER_ID)));
				String user_name = cursor.getString(cursor
						.getColumnIndex(USER_NAME));
				friendInfo
						.setUserName(user_name);

				String name = cursor.getString(cursor
						.getColumnIndex(NAME));
				if(TextUtils.isEmpty(name)||"null".equals(name)){
					name = user_name;
				}
				friendInfo.setName(name);
				friendInfo.setNoteName(cursor.getString(cursor
						.getColumnIndex(NOTE_NAME)));
				friendInfo.setMinImageUrl(cursor.getString(cursor
						.getColumnIndex(FRIEND_IMAGE_URL_M)));
				friendInfo.setMaxImageUrl(cursor.getString(cursor
						.getColumnIndex(FRIEND_IAMGE_URL_B)));
				friendInfo.setCooperationCount(cursor.getString(cursor
						.getColumnIndex(COOPERATION_COUNT)));
				
				friendInfo.setCity(cursor.getString(cursor
						.getColumnIndex(CITY)));
				String groupName = cursor.getString(cursor
						.getColumnIndex(GROUP_NAME));
				friendInfo.setGroupName(groupName);
				friendInfo.setDyCount(cursor.getString(cursor
						.getColumnIndex(DY_COUNT)));
				friendInfo.setDirection(cursor.getString(cursor
						.getColumnIndex(DIRECTION)));
				
				// Only friends in the double_way or one_way groups are cached, and never the
				// current user. Friends in other groups are returned but not cached.
				if (("double_way".equals(groupName) || "one_way".equals(groupName)) && !user_name.equals(FusionField.mUserInfo.getUserName())) {
					FusionField.friendsUserNameCacheList.put(user_name,
							friendInfo);
				}
			}
			
		} catch (Exception e) {
			LogUtil.e("gxb", "执行FriendDBHelper中selectByPage方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		
		return friendInfo;
		
	}
	
	
	
	
	
	/*
	 * 按关键字和分组名称查询关注的好友信息
	 */
	 @SuppressLint("NewApi")
	public List<FriendBean> select(String keyword,String groupName) {
		Cursor cursor = null;
		List<FriendBean> data = new ArrayList<FriendBean>();
		List<String> args = new ArrayList<String>();

		// Restricted to the current user's rows with a non-null user_name in the double_way or
		// one_way groups.
		StringBuilder sql = new StringBuilder("select * from " + TABLE_NAME
				+ " " + " where " + CURRENT_USER_NAME + " =?");
		args.add(String.valueOf(FusionField.mUserInfo.getUserName()));
		sql.append(" and " + USER_NAME+"  is not null ");
		sql.append(" and ("+GROUP_NAME+"='double_way' or "+GROUP_NAME+"='one_way') ");

		// A non-empty groupName narrows the two allowed groups further, so any other group name
		// yields an empty list.
		if (!TextUtils.isEmpty(groupName)) {
			sql.append(" and " + GROUP_NAME + "=?");
			args.add(groupName);
		}
		
		// The keyword is matched as a substring of name, user_name or note_name. For keyword "li",
		// each of the three placeholders gets "%li%".
		if (!TextUtils.isEmpty(keyword)) {
			sql.append(" and (" + NAME + " like ? or "+USER_NAME+" like ? or "+NOTE_NAME+" like ? )");
			String pattern = "%" + keyword + "%";
			args.add(pattern);
			args.add(pattern);
			args.add(pattern);
		}
		
		sql.append(" order by " + GROUP_NAME + " asc,name_pinyin");

		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FriendBean friendInfo = new FriendBean();
					friendInfo.setUserId(cursor.getString(cursor
							.getColumnIndex(USER_ID)));
					String user_name = cursor.getString(cursor
							.getColumnIndex(USER_NAME));
					friendInfo
							.setUserName(user_name);

					String name = cursor.getString(cursor
							.getColumnIndex(NAME));
					if(TextUtils.isEmpty(name)||"null".equals(name)){
						name = user_name;
					}
					friendInfo.setName(name);
					friendInfo.setNoteName(cursor.getString(cursor
							.getColumnIndex(NOTE_NAME)));
					friendInfo.setMinImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IMAGE_URL_M)));
					friendInfo.setMaxImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IAMGE_URL_B)));
					friendInfo.setCooperationCount(cursor.getString(cursor
							.getColumnIndex(COOPERATION_COUNT)));
					
					friendInfo.setCity(cursor.getString(cursor
							.getColumnIndex(CITY)));
					friendInfo.setGroupName(cursor.getString(cursor
							.getColumnIndex(GROUP_NAME)));
					friendInfo.setDyCount(cursor.getString(cursor
							.getColumnIndex(DY_COUNT)));
					friendInfo.setDirection(cursor.getString(cursor
							.getColumnIndex(DIRECTION)));
					friendInfo.setIs_registered(cursor.getString(cursor
							.getColumnIndex(IS_REGISTERED)));
					
					// Every returned friend except the current user is also put into the shared
					// cache under their user_name. insert relies on this to rebuild the cache
					// after a batch.
					if (!user_name.equals(FusionField.mUserInfo.getUserName())) {
						FusionField.friendsUserNameCacheList.put(user_name,
								friendInfo);
					}
					
					data.add(friendInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "执行FriendDBHelper中select方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return data;
	}
	

	/**
	 * 分页查询关注的好友的信息
	 * @param pageNo 页码,从1开始
	 * @param pageSize 每页条数
	 * @return 查询结果
	 */
	@SuppressLint("NewApi")
	public List<FriendBean> selectByPage(int pageNo,int pageSize) {
		Cursor cursor = null;
		List<FriendBean> data = new ArrayList<FriendBean>();

		// Same filter and ordering as select(null, null), so pages follow that list's order;
		// unlike select, nothing is cached here.
		StringBuilder sql = new StringBuilder("select * from " + TABLE_NAME
				+ " " + " where " + CURRENT_USER_NAME + " =?");
		String[] args = new String[] { String.valueOf(FusionField.mUserInfo.getUserName()) };
		sql.append(" and " + USER_NAME+"  is not null ");
		sql.append(" and ("+GROUP_NAME+"='double_way' or "+GROUP_NAME+"='one_way')");
		sql.append(" order by " + GROUP_NAME + " asc,name_pinyin");
		sql.append("  limit ");
		// The offset is (pageNo - 1) * pageSize, so pageNo 3 with pageSize 20 appends "limit
		// 40,20", giving rows 41 to 60. Both numbers are appended as text rather than bound as
		// arguments.
		sql.append((pageNo -1) * pageSize);
		sql.append(",");
		sql.append(pageSize);
		
		try {
			SQLiteDatabase db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), args);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					FriendBean friendInfo = new FriendBean();
					friendInfo.setUserId(cursor.getString(cursor
							.getColumnIndex(USER_ID)));
					String user_name = cursor.getString(cursor
							.getColumnIndex(USER_NAME));
					friendInfo
							.setUserName(user_name);

					String name = cursor.getString(cursor
							.getColumnIndex(NAME));
					if(TextUtils.isEmpty(name)||"null".equals(name)){
						name = user_name;
					}
					friendInfo.setName(name);
					friendInfo.setNoteName(cursor.getString(cursor
							.getColumnIndex(NOTE_NAME)));
					friendInfo.setMinImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IMAGE_URL_M)));
					friendInfo.setMaxImageUrl(cursor.getString(cursor
							.getColumnIndex(FRIEND_IAMGE_URL_B)));
					friendInfo.setCooperationCount(cursor.getString(cursor
							.getColumnIndex(COOPERATION_COUNT)));
					friendInfo.setCity(cursor.getString(cursor
							.getColumnIndex(CITY)));
					friendInfo.setGroupName(cursor.getString(cursor
							.getColumnIndex(GROUP_NAME)));
					friendInfo.setDyCount(cursor.getString(cursor
							.getColumnIndex(DY_COUNT)));
					friendInfo.setDirection(cursor.getString(cursor
							.getColumnIndex(DIRECTION)));
					friendInfo.setIs_registered(cursor.getString(cursor
							.getColumnIndex(IS_REGISTERED)));
					data.add(friendInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			LogUtil.e("gxb", "执行FriendDBHelper中selectByPage方法时出错了,错误时间=="
					+ DateUtil.getNowDate() + "错误原因==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return data;
	}
}
