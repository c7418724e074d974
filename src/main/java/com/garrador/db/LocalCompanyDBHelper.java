/*
 * Keeps a local copy of company records in local_company_table and reads them back as CompanyBean
 * objects. insertCompanys replaces the table contents with a batch tagged with the logged-in
 * user's name from FusionField.mUserInfo, and getCompanyById, selectCompanyByAreaCode and
 * selectMyCompany read it back. selectCompanyByAreaCode also gathers friend user names from the
 * two friend id tables it names and turns them into display names through
 * FusionField.friendsUserNameCacheList. Every method gets its connection through DBManager, closes
 * its cursors in finally, and logs exceptions instead of throwing them.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class LocalCompanyDBHelper {
	
	/**
	 * Used only to obtain database connections from DBManager.
	 */
	private Context context;
	
	/**
	 * Column names of local_company_table; insertCompanys reads COMPANY_ID from each ContentValues
	 * by this key, and the select methods read result columns by these names.
	 */
	public static final String ID = "_id";
	public static final String COMPANY_ID = "company_id";
	public static final String COMPANY_NAME = "company_name";
	public static final String COMPANY_ADDRESS = "company_address";
	public static final String COMPANY_AREA = "company_area";
	public static final String COMPANY_LINE_INFO = "company_line_info";
	public static final String COMPANY_CONTACT_NAME = "contact_name";
	public static final String COMPANY_CONTACT_TELTPHONE = "contact_telephone";
	public static final String COMPANY_CONTACT_MOBILE = "contact_mobile";
	public static final String COMPANY_ORG_TYPE = "company_org_type";
	public static final String COMPANY_IS_DEL = "is_del";
	public static final String COMPANY_GOOD_COUNT = "good_count";
	public static final String COMPANY_MOD_COUNT = "mod_count";
	public static final String COMPANY_BAD_COUNT = "bad_count";
	public static final String COMPANY_IS_REGISTE = "company_is_registe";
	public static final String COMPANY_ORDER = "company_order";
	public static final String COMPANY_ALBUM = "company_album";
	/**
	 * Tags each row with the user who stored it; getCompanyById and selectMyCompany filter on it,
	 * but selectCompanyByAreaCode does not.
	 */
	public static final String CURRENT_USER_NAME = "current_user_name";
	public static final String FRIEND_USER_NAME = "friend_user_name";
	
	private static final String TABLE_NAME = "local_company_table";
	
	public LocalCompanyDBHelper(Context context) {
		this.context = context;
	}

	/**
	 * Looks up one company for a user. When StringUtil.isEmpty reports formUserName empty, the
	 * logged-in user is used: ("", "17") queries current_user_name equal to that user's name and
	 * company_id "17". Only the first matching row is mapped, and null is returned when no row
	 * matches or an exception occurs.
	 */
	public CompanyBean getCompanyById(String formUserName , String companyId){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		CompanyBean companyBean = null;
		try {
			db = DBManager.getReadableDBConnection(context);
			StringBuffer strBuf = new StringBuffer();
			String fromUserName =  StringUtil.isEmpty(formUserName) ? FusionField.mUserInfo.getUserName() : formUserName;
			strBuf.append(CURRENT_USER_NAME + "=?");
			strBuf.append(" AND "+COMPANY_ID + "=?");
			
			cursor = db.query(TABLE_NAME, null, strBuf.toString(), new String[] { String.valueOf(fromUserName), String.valueOf(companyId) }, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return companyBean;
			}
			companyBean = setCompanyInfo(cursor);
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyDBHelper\u4e2dgetCompanyById\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return companyBean;
	}
	
	/**
	 * Copies the current cursor row into a new bean by column name. It relies on the query having
	 * selected every column read here, as getCompanyById's null projection does. COMPANY_ORDER and
	 * CURRENT_USER_NAME are not copied.
	 */
	private CompanyBean setCompanyInfo(Cursor cursor){
		CompanyBean companyBean = new CompanyBean();
		companyBean.setCompanyId(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_ID)));
		companyBean.setCompanyName(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_NAME)));
		companyBean.setLocation(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_ADDRESS)));
		companyBean.setCompanyLine(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_LINE_INFO)));
		companyBean.setArea(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_AREA)));
		companyBean.setContact_name(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_CONTACT_NAME)));
		companyBean.setContact_telephone(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_CONTACT_TELTPHONE)));
		companyBean.setContact_mobile(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_CONTACT_MOBILE)));
		companyBean.setOrg_type(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_ORG_TYPE)));
		companyBean.setIs_del(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_IS_DEL)));
		companyBean.setGood_count(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_GOOD_COUNT)));
		companyBean.setMod_count(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_MOD_COUNT)));
		companyBean.setBad_count(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_BAD_COUNT)));
		companyBean.setIs_registered(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_IS_REGISTE)));
		companyBean.setAlbum(cursor.getString(cursor.getColumnIndex(LocalCompanyDBHelper.COMPANY_ALBUM)));
		return companyBean;
	}

	/**
	 * Replaces the stored companies with cvList. Each ContentValues is tagged with the current
	 * user's name, which modifies the caller's objects. A row with that user and company_id is
	 * then updated in place, or a new one is inserted, so duplicate company ids in one batch end
	 * as one row holding the later values. The caller's list is emptied in finally whether or not
	 * the write succeeded.
	 */
	public void insertCompanys(List<ContentValues> cvList) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = DBManager.getWritableDBConnection(context);
			// Deletes every row for all users. It runs before beginTransaction, so this removal is
			// not undone when the batch below rolls back.
			db.delete(TABLE_NAME, null, null);
			db.beginTransaction();
			// A null or empty list leaves the table empty: the delete has already taken effect,
			// and the early return only skips marking the still-empty transaction successful.
			if (cvList == null || cvList.isEmpty()) {
				return;
			}

			for (ContentValues cv : cvList) {
				String fromUserName = FusionField.mUserInfo.getUserName();
				cv.put(CURRENT_USER_NAME,fromUserName);
				String number = cv.getAsString(COMPANY_ID);
				String whereClauses = CURRENT_USER_NAME+"=?"+" and "+COMPANY_ID + "=?";
				String[] whereArgs = { String.valueOf(fromUserName), String.valueOf(number) };
				// Closes the previous iteration's cursor before the variable is reassigned; the
				// outer finally closes the last one.
				DBManager.closeCursor(cursor);
				cursor = db.query(TABLE_NAME, null, whereClauses, whereArgs, null, null, null);
				if (cursor.getCount() > 0) {
					db.update(TABLE_NAME, cv, whereClauses, whereArgs);
				} else {
					db.insert(TABLE_NAME, null, cv);
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyDBHelper\u4e2dinsertCompanys\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			db.endTransaction();
			if (cvList != null) {
				cvList.clear();
			}
			System.gc();
			DBManager.closeCursor(cursor);
		}
	}

	/**
	 * Lists non-deleted companies ordered by company_order, each with its contact fields and a
	 * joined friend-name string. Unlike the other reads, it does not filter by current_user_name.
	 * When the area filter is skipped, sqlArgs stays null, so rawQuery binds no arguments.
	 */
	public List<CompanyBean> selectCompanyByAreaCode(String areaCode){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<CompanyBean> dataList = new ArrayList<CompanyBean>();
		StringBuilder sql = new StringBuilder("select "+COMPANY_ID+","+COMPANY_NAME+","+COMPANY_LINE_INFO+","+COMPANY_IS_REGISTE+","+
		COMPANY_ORG_TYPE+","+COMPANY_CONTACT_MOBILE+","+COMPANY_CONTACT_TELTPHONE+","+COMPANY_CONTACT_NAME+" "); 
		sql.append(" from "+TABLE_NAME+"  where 1=1 ");
		String[] sqlArgs = null;
		// city code "4" lists companies of every area
		if(!"4".equals(FusionField.mUserInfo.getCity_code())){
			sql.append(" and "+COMPANY_AREA+"=");
			sql.append("?");
			sqlArgs = new String[] { String.valueOf(areaCode) };
		}
		sql.append(" and "+COMPANY_IS_DEL+" ='0'");
		sql.append(" order by "+COMPANY_ORDER+" asc ");
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), sqlArgs);
			if (cursor == null || !cursor.moveToFirst()) {
				return dataList;
			}
			do {
				CompanyBean companyBean = new CompanyBean();
				String companyId = cursor.getString(cursor.getColumnIndex(COMPANY_ID));
				companyBean.setCompanyId(companyId);
				companyBean.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
				companyBean.setCompanyLine(cursor.getString(cursor.getColumnIndex(COMPANY_LINE_INFO)));
				companyBean.setContact_name(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_NAME)));
				companyBean.setContact_telephone(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_TELTPHONE)));
				companyBean.setContact_mobile(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_MOBILE)));
				companyBean.setOrg_type(cursor.getString(cursor.getColumnIndex(COMPANY_ORG_TYPE)));
				companyBean.setIs_registered(cursor.getString(cursor.getColumnIndex(COMPANY_IS_REGISTE)));
				
				// For each company, collects the friend user names linked to its company_id from
				// friend_ids_table and from TABLE_FRIEND_IDS. UNION drops names that repeat or
				// appear in both tables. Each inner cursor is closed in its own finally before
				// moving to the next company.
				StringBuilder tmpStrBuil = new StringBuilder("select " +  LocalCompanyFriendIdsDBHelper.FRIEND_USER_NAME +" from friend_ids_table where " + LocalCompanyFriendIdsDBHelper.COMPANY_ID + "=");
				tmpStrBuil.append("?");
				tmpStrBuil.append(" union select " +  LocalCompanyFriendIdsDBHelper.FRIEND_USER_NAME +" from " + LocalCompanyFriendIdsDBHelper.TABLE_FRIEND_IDS + " where " + LocalCompanyFriendIdsDBHelper.COMPANY_ID + "=");
				tmpStrBuil.append("?");
				String companyIdArg = String.valueOf(companyId);
				Cursor tmpCursor = db.rawQuery(tmpStrBuil.toString(), new String[] { companyIdArg, companyIdArg });
				try {
				if (tmpCursor != null && tmpCursor.moveToFirst()) {
					StringBuilder strBuf = new StringBuilder();
					do {
						String userNameStr = tmpCursor.getString(tmpCursor.getColumnIndex(LocalCompanyFriendIdsDBHelper.FRIEND_USER_NAME));
						// Only names found in the friend cache contribute. Each uses its display
						// name when non-empty, otherwise its note name, and each is followed by
						// the separator. For cached friends with name "x" and with an empty name
						// plus note name "y", the buffer becomes "x" + sep + "y" + sep.
						FriendBean friendBean = FusionField.friendsUserNameCacheList.get(userNameStr);
						if(friendBean != null){
							String name = friendBean.getName();
							if(name != null && !"".equals(name)){
								strBuf.append(name+"\u3001");
							}else{
								strBuf.append(friendBean.getNoteName() + "\u3001");
							}
						}
					} while (tmpCursor.moveToNext());
					String str = strBuf.toString();
					// If no cached friend matched, the buffer is empty and friendNames stays unset
					// rather than being set to an empty string.
					if(str != null && !"".equals(str)){
						// drop the trailing separator
						companyBean.setFriendNames(str.substring(0, str.length()-1));
					}
				}
				} finally {
					DBManager.closeCursor(tmpCursor);
				}
				dataList.add(companyBean);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyDBHelper\u4e2dselectCompanyByAreaCode\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return dataList;
	}

	/**
	 * Lists the current user's registered (company_is_registe '1') and non-deleted companies in
	 * one area. It reads only id, name, line, org type and the registration flag, so contact
	 * fields and friend names stay unset, and it imposes no order.
	 */
	public List<CompanyBean> selectMyCompany(String areaCode) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<CompanyBean> dataList = new ArrayList<CompanyBean>();
		StringBuilder sql = new StringBuilder("select "+COMPANY_ID+","+COMPANY_NAME+","+COMPANY_LINE_INFO+","+COMPANY_IS_REGISTE+","+
				COMPANY_ORG_TYPE+" "); 
				sql.append(" from "+TABLE_NAME+" ");
				sql.append(" where "+CURRENT_USER_NAME+"=");
				sql.append("?");
				sql.append(" and "+COMPANY_AREA+"=");
				sql.append("?");
				sql.append(" and "+COMPANY_IS_REGISTE+" ='1'");
				sql.append(" and "+COMPANY_IS_DEL+" ='0'");
		String[] sqlArgs = { String.valueOf(FusionField.mUserInfo.getUserName()), String.valueOf(areaCode) };
		try {
			db = DBManager.getReadableDBConnection(context);
			cursor = db.rawQuery(sql.toString(), sqlArgs);
			if (cursor == null || !cursor.moveToFirst()) {
				return dataList;
			}
			do {
				CompanyBean companyBean = new CompanyBean();
				String companyId = cursor.getString(cursor.getColumnIndex(COMPANY_ID));
				companyBean.setCompanyId(companyId);
				companyBean.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
				companyBean.setCompanyLine(cursor.getString(cursor.getColumnIndex(COMPANY_LINE_INFO)));
				companyBean.setOrg_type(cursor.getString(cursor.getColumnIndex(COMPANY_ORG_TYPE)));
				companyBean.setIs_registered(cursor.getString(cursor.getColumnIndex(COMPANY_IS_REGISTE)));
				dataList.add(companyBean);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			LogUtil.e("gxb", "\u6267\u884cLocalCompanyDBHelper\u4e2dselectMyCompany\u65b9\u6cd5\u65f6\u51fa\u9519\u4e86,\u9519\u8bef\u65f6\u95f4==" + DateUtil.getNowDate() + "\u9519\u8bef\u539f\u56e0==" + e.getMessage());
		} finally {
			DBManager.closeCursor(cursor);
		}
		return dataList;
	}

}
