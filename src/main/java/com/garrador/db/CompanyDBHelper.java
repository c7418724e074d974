/*
 * Reads and writes company rows in one SQLite table, each row scoped to a current user name, and
 * turns them into CompanyBean objects. The list queries return a list of lists: packageData groups
 * rows into pairs, and select or selectByCompanyId can also add one-element header lists that
 * split rows in the user's own city from rows in other cities. Paged queries walk _id downward
 * with a LIMIT and return flat lists through getData. Writes upsert or update rows keyed by
 * current user name plus company id. The logged-in user and city come from the shared
 * FusionField.mUserInfo, so it must be filled in before any method that reads it.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.garrador.company.bean.CompanyBean;
import com.garrador.friend.bean.FriendBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;
import com.garrador.util.StringUtil;
import com.garrador.util.constant.FusionField;

import java.util.ArrayList;
import java.util.List;

public class CompanyDBHelper
{
    
    /**
     * Passed to DBManager each time a method opens a readable or writable connection; the helper
     * keeps no database handle of its own.
     */
    private Context context;
    
    private final static String TABLE_NAME = "company_table";
    
    /**
     * Column names of company_table. They are public so callers can build ContentValues keyed by
     * them; updateCompany and insertCompanys read CURRENT_USER_NAME and COMPANY_ID back out of
     * those values to pick the row.
     */
    public static final String ID = "_id";
    
    public static final String COMPANY_ID = "company_id";
    
    public static final String COMPANY_NAME = "company_name";
    
    public static final String COMPANY_ORDER = "company_order";
    
    public static final String COMPANY_ADDRESS = "company_address";
    
    public static final String COMPANY_LINE_INFO = "company_line_info";
    
    public static final String COMPANY_AREA = "company_area";
    
    public static final String COMPANY_CONTACT_NAME = "contact_name";
    
    public static final String COMPANY_CONTACT_TELTPHONE = "contact_telephone";
    
    public static final String COMPANY_CONTACT_MOBILE = "contact_mobile";
    
    public static final String COMPANY_ORG_TYPE = "company_org_type";
    
    public static final String COMPANY_IS_DEL = "is_del";
    
    public static final String COMPANY_GOOD_COUNT = "good_count";
    
    public static final String COMPANY_MOD_COUNT = "mod_count";
    
    public static final String COMPANY_BAD_COUNT = "bad_count";
    
    /**
     * This column belongs to friend_ids_table and local_friend_ids_table, not company_table. It is
     * read only from the second query in selectCompanyByUserName.
     */
    public static final String FRIEND_USER_NAME = "friend_user_name";
    
    /**
     * Owner column: the same company id can appear once per user, so most reads and every write
     * filter on it together with company_id.
     */
    public static final String CURRENT_USER_NAME = "current_user_name";
    
    public static final String COMPANY_IS_REGISTE = "company_is_registe";
    
    public static final String COMPANY_ALBUM = "company_album";
    
    public CompanyDBHelper(Context context)
    {
        super();
        this.context = context;
    }
    
    /**
     * With a non-empty companyId, returns the current user's rows for that company as pairs with
     * no headers. Otherwise it returns a local-city section and then an other-cities section. Each
     * section starts with a one-element header list whose bean has type "0" and a description. For
     * example, 3 local and 1 other row give [header, [a,b], [c], header, [d]].
     */
    public List<List<CompanyBean>> select(String companyId)
    {
        List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
        Cursor cursor = null;
        Cursor localCursor = null;
        Cursor otherCursor = null;
        // Comes from the session, not from a parameter, so rows stored under another user name
        // never appear here.
        String id = FusionField.mUserInfo.getUserName();
        String where = CURRENT_USER_NAME + "=?";
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            
            if (!TextUtils.isEmpty(companyId))
            {
                where += " and company_id=?";
                cursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(id), companyId}, null, null, null);
                mData.addAll(packageData(cursor));
            }
            else
            {
                // Both sections use the same city code. One query keeps company_area equal to it
                // and the other keeps it unequal, so each of the user's rows falls in exactly one
                // section unless company_area is NULL, which neither comparison matches.
                String cityCode = String.valueOf(FusionField.mUserInfo.getCity_code());
                where += " and company_area=?";
                localCursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(id), cityCode}, null, null, null);
                LogUtil.d("wzz", FusionField.mUserInfo.getCity_code() +" size : "+localCursor.getCount());
                List<CompanyBean> locaDiver = new ArrayList<CompanyBean>();
                // Header bean: only type and describe are set. The describe text is the city name
                // followed by a fixed region suffix; the other section uses a fixed label instead.
                CompanyBean localInfo = new CompanyBean();
                localInfo.setType("0");
                localInfo.setDescribe(FusionField.mUserInfo.getCity()+"地区");
                locaDiver.add(localInfo);
                mData.add(locaDiver);
                mData.addAll(packageData(localCursor));
                
                where = CURRENT_USER_NAME + "=?";
                where += " and company_area!=?";
                // The where string was rebuilt just above rather than appended to, because the
                // local clause already holds an area condition that must not carry over.
                otherCursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(id), cityCode}, null, null, null);
                LogUtil.d("wzz","!" + FusionField.mUserInfo.getCity_code() +" size : "+otherCursor.getCount());
                List<CompanyBean> otherDiver = new ArrayList<CompanyBean>();
                CompanyBean otherInfo = new CompanyBean();
                otherInfo.setType("0");
                otherInfo.setDescribe("其他地区");
                otherDiver.add(otherInfo);
                mData.add(otherDiver);
                mData.addAll(packageData(otherCursor));
            }
        }
        catch (Exception e)
        {
            // Any failure is only logged. The caller gets whatever had been added before the
            // error, which can be a header list with no rows after it.
            LogUtil.e("gxb", "执行CompanyDBHelper中select方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
            DBManager.closeCursor(localCursor);
            DBManager.closeCursor(otherCursor);
        }
        return mData;
    }
    
    /**
     * Unlike select, the user name is a parameter, so callers can list another user's rows. The
     * result is only pairs, with no headers.
     */
    public List<List<CompanyBean>> selectByUserName(String userName)
    {
        List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
        Cursor cursor = null;
        String where = CURRENT_USER_NAME + "=?";
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(userName)}, null, null, null);
            mData.addAll(packageData(cursor));
        }
        catch (Exception e)
        {
            LogUtil.e("gxb", "执行CompanyDBHelper中selectByUserName方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return mData;
    }
    
    /**
     * Same shape as select, but neither branch filters on current_user_name, so rows belonging to
     * every user are included.
     */
    public List<List<CompanyBean>> selectByCompanyId(String companyId)
    {
        List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
        Cursor cursor = null;
        Cursor localCursor = null;
        Cursor otherCursor = null;
        String where = null;
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            if (!TextUtils.isEmpty(companyId))
            {
                where = COMPANY_ID + "=?";
                cursor = db.query(TABLE_NAME, null, where, new String[] {companyId}, null, null, null);
                mData.addAll(packageData(cursor));
            }
            else
            {
                String cityCode = String.valueOf(FusionField.mUserInfo.getCity_code());
                String localWhere = COMPANY_AREA + "=?";
                localCursor = db.query(TABLE_NAME, null, localWhere, new String[] {cityCode}, null, null, null);
                LogUtil.d("wzz", FusionField.mUserInfo.getCity_code() +" size : "+localCursor.getCount());
                List<CompanyBean> locaDiver = new ArrayList<CompanyBean>();
                CompanyBean localInfo = new CompanyBean();
                localInfo.setType("0");
                localInfo.setDescribe(FusionField.mUserInfo.getCity()+"地区");
                locaDiver.add(localInfo);
                mData.add(locaDiver);
                mData.addAll(packageData(localCursor));
                
                String otherWhere = COMPANY_AREA + "!=?";
                otherCursor = db.query(TABLE_NAME, null, otherWhere, new String[] {cityCode}, null, null, null);
                LogUtil.d("wzz","!" + FusionField.mUserInfo.getCity_code() +" size : "+otherCursor.getCount());
                List<CompanyBean> otherDiver = new ArrayList<CompanyBean>();
                CompanyBean otherInfo = new CompanyBean();
                otherInfo.setType("0");
                otherInfo.setDescribe("其他地区");
                otherDiver.add(otherInfo);
                mData.add(otherDiver);
                mData.addAll(packageData(otherCursor));
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb", "执行CompanyDBHelper中selectByCompanyId方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
            DBManager.closeCursor(localCursor);
            DBManager.closeCursor(otherCursor);
        }
        return mData;
    }
    
    public List<List<CompanyBean>> selectByOrgType(String orgType)
    {
        List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
        Cursor cursor = null;
        String id = FusionField.mUserInfo.getUserName();
        String where = CURRENT_USER_NAME + "=?";
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            where += " and " + COMPANY_ORG_TYPE + "=?";
            // String.valueOf turns a null orgType into the text "null", so the query then matches
            // only rows whose column holds that literal text.
            cursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(id), String.valueOf(orgType)}, null, null, null);
            mData.addAll(packageData(cursor));
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中selectByOrgType方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return mData;
    }
    
    /**
     * Filters the current user's rows by an exact area code and returns pairs with no headers.
     * Compare the paged overload below, which returns a flat list.
     */
    public List<List<CompanyBean>> selectByArea(String area)
    {
        List<List<CompanyBean>> mData = new ArrayList<List<CompanyBean>>();
        Cursor cursor = null;
        String id = FusionField.mUserInfo.getUserName();
        String where = CURRENT_USER_NAME + "=?";
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            where += " and " + COMPANY_AREA + "=?";
            cursor = db.query(TABLE_NAME, null, where, new String[] {String.valueOf(id), String.valueOf(area)}, null, null, null);
            mData.addAll(packageData(cursor));
        }
        catch (Exception e)
        {
            LogUtil.e("gxb", "执行CompanyDBHelper中selectByArea方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return mData;
    }
    
    /**
     * One page of the current user's rows in an area, newest _id first. The first call passes id
     * <= 0. Each later call passes the smallest _id from the previous page; for example, with
     * rowNum 10, if the first page ends at _id 41, the next call with id 41 reads rows with _id <
     * 41.
     */
    public List<CompanyBean> selectByArea(String area, int rowNum, int id)
    {
        List<CompanyBean> mData = new ArrayList<CompanyBean>();
        Cursor cursor = null;
        String UserName = FusionField.mUserInfo.getUserName();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM  " + TABLE_NAME);
        sql.append(" where ");
        sql.append(CURRENT_USER_NAME + "=?");
        try
        {
            sql.append(" and company_area=?");
            // An id of zero or less means no lower cursor, so the page starts from the highest
            // _id.
            if (id > 0)
            {
                sql.append(" and _id < " + id);
            }
            // Descending order is what makes the "_id < id" condition move the page toward older
            // rows. Because id and rowNum are ints, they are concatenated straight into the SQL
            // while the strings stay bound as arguments.
            sql.append("  ORDER BY " + ID + "  desc LIMIT " + rowNum);
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(UserName), String.valueOf(area)});
            mData.addAll(getData(cursor));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return mData;
    }
    
    /**
     * Mirror of the paged selectByArea, using "!=" on company_area. It pages through the current
     * user's rows outside the given area with the same _id-descending rule.
     */
    public List<CompanyBean> selectOtherCity(String area, int rowNum, int id)
    {
        List<CompanyBean> mData = new ArrayList<CompanyBean>();
        Cursor cursor = null;
        String UserName = FusionField.mUserInfo.getUserName();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * FROM  " + TABLE_NAME);
        sql.append("  where ");
        sql.append(CURRENT_USER_NAME + "=?");
        try
        {
            sql.append(" and company_area!=?");
            if (id > 0)
            {
                sql.append(" and _id < " + id);
            }
            sql.append("  ORDER BY " + ID + "  desc  LIMIT " + rowNum);
            // Gets the database from the DBManager instance rather than from
            // DBManager.getReadableDBConnection, which the other methods use.
            DBManager dbManager = DBManager.getDBManager(context);
            SQLiteDatabase db = dbManager.getReadableDatabase();
            cursor = db.rawQuery(sql.toString(), new String[] {String.valueOf(UserName), String.valueOf(area)});
            mData.addAll(getData(cursor));
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中selectOtherCity方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return mData;
    }
    
    /**
     * Returns the first row matching user plus company id, or null when nothing matches or the
     * query fails.
     */
    public CompanyBean getCompanyById(String formUserName, String companyId)
    {
        CompanyBean bean = null;
        Cursor cursor = null;
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            
            // An empty formUserName falls back to the logged-in user, so callers can pass one to
            // look at another user's copy of the company.
            String userName = StringUtil.isEmpty(formUserName) ? FusionField.mUserInfo.getUserName()
                    : formUserName;
            StringBuffer str = new StringBuffer();
            str.append(CURRENT_USER_NAME + "=?");
            
            str.append(" AND " + COMPANY_ID + "=?");
            
            cursor = db.query(TABLE_NAME, null, str.toString(),
                    new String[] {String.valueOf(userName), String.valueOf(companyId)}, null, null, null);
            // Only the first row is read. Any further rows with the same user and company id are
            // ignored.
            if (cursor != null && cursor.moveToFirst())
            {
                bean = setCompanyInfo(cursor);
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中getCompanyById方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return bean;
    }
    
    /**
     * Reads every row of the cursor into a flat list and closes the cursor itself, so callers'
     * later closeCursor calls see an already-closed cursor. If reading fails midway, the beans
     * read so far are returned.
     */
    private List<CompanyBean> getData(Cursor cursor)
    {
        List<CompanyBean> data = new ArrayList<CompanyBean>();
        try
        {
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        data.add(setCompanyInfo(cursor));
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中packageData方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return data;
    }
    
    /**
     * Groups the rows into lists of at most two companies each.
     */
    private List<List<CompanyBean>> packageData(Cursor cursor)
    {
        // Worked example with 5 rows a to e: the third row finds the list full, so [a,b] is stored
        // and a new list starts with c. The fifth row stores [c,d] and starts [e]. Then index
        // equals total, so [e] is stored, giving [[a,b],[c,d],[e]]. An empty cursor yields no
        // groups.
        List<List<CompanyBean>> data = new ArrayList<List<CompanyBean>>();
        try
        {
            if (cursor != null)
            {
                int index = 0;
                int total = 0;
                if (cursor.moveToFirst())
                {
                    // The final, possibly half-full group is flushed only when index reaches this
                    // count. This relies on getCount equalling the number of loop passes.
                    total = cursor.getCount();
                    List<CompanyBean> companys = new ArrayList<CompanyBean>();
                    do
                    {
                        index++;
                        CompanyBean temp = setCompanyInfo(cursor);
                        if (2 == companys.size())
                        {
                            data.add(companys);
                            companys = new ArrayList<CompanyBean>();
                            companys.add(temp);
                        }
                        else
                        {
                            companys.add(temp);
                        }
                        LogUtil.d("wzz", "total : " +total +" index : "+index);
                        if(index == total)
                        {
                            data.add(companys);
                        }
                    }
                    while (cursor.moveToNext());
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中packageData方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return data;
    }
    
    /**
     * Maps the current cursor row to a bean by column name. The cursor must include every column
     * read here, which is why selectCompanyByUserName, with its narrower projection, builds its
     * beans by hand. The caller must have moved the cursor onto a row first.
     */
    private CompanyBean setCompanyInfo(Cursor cursor)
    {
        CompanyBean companyInfo = new CompanyBean();
        companyInfo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        companyInfo.setCompanyId(cursor.getString(cursor.getColumnIndex(COMPANY_ID)));
        companyInfo.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
        companyInfo.setLocation(cursor.getString(cursor.getColumnIndex(COMPANY_ADDRESS)));
        companyInfo.setCompanyLine(cursor.getString(cursor.getColumnIndex(COMPANY_LINE_INFO)));
        companyInfo.setArea(cursor.getString(cursor.getColumnIndex(COMPANY_AREA)));
        companyInfo.setContact_name(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_NAME)));
        companyInfo.setContact_telephone(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_TELTPHONE)));
        companyInfo.setContact_mobile(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_MOBILE)));
        companyInfo.setOrg_type(cursor.getString(cursor.getColumnIndex(COMPANY_ORG_TYPE)));
        companyInfo.setIs_del(cursor.getString(cursor.getColumnIndex(COMPANY_IS_DEL)));
        companyInfo.setGood_count(cursor.getString(cursor.getColumnIndex(COMPANY_GOOD_COUNT)));
        companyInfo.setMod_count(cursor.getString(cursor.getColumnIndex(COMPANY_MOD_COUNT)));
        companyInfo.setBad_count(cursor.getString(cursor.getColumnIndex(COMPANY_BAD_COUNT)));
        companyInfo.setIs_registered(cursor.getString(cursor.getColumnIndex(COMPANY_IS_REGISTE)));
        companyInfo.setAlbum(cursor.getString(cursor.getColumnIndex(COMPANY_ALBUM)));
        return companyInfo;
    }
    
    /**
     * 更新
     */
    public long updateCompany(ContentValues cv)
    {
        long line = 0;
        try
        {
            SQLiteDatabase db = DBManager.getWritableDBConnection(context);
            String where = CURRENT_USER_NAME + "=? and " + COMPANY_ID + "=?";
            // Both the row key and the new values come from the same ContentValues, so company_id
            // is also written back unchanged. If COMPANY_ID is missing, String.valueOf yields the
            // text "null" for the filter. The return is the number of rows changed, or 0 after a
            // logged error.
            line = db.update(TABLE_NAME, cv, where, new String[] {String.valueOf(FusionField.mUserInfo.getUserName()),
                    String.valueOf(cv.getAsString(COMPANY_ID))});
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中updateCompany方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        
        return line;
    }
    
    /**
     * Upserts each value set, keyed by the current_user_name and company_id stored inside that
     * value set rather than by the session user. All writes share one transaction, so a failure on
     * any item rolls back the whole batch.
     */
    public void insertCompanys(List<ContentValues> cvList)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try
        {
            String id;
            db = DBManager.getWritableDBConnection(context);
            db.beginTransaction();
            if (cvList != null && !cvList.isEmpty())
            {
                String where;
                String number;
                String[] whereArgs;
                for (ContentValues cv : cvList)
                {
                    id = cv.getAsString(CURRENT_USER_NAME);
                    number = cv.getAsString(COMPANY_ID);
                    where = CURRENT_USER_NAME + "=? and " + COMPANY_ID + "=?";
                    whereArgs = new String[] {String.valueOf(id), String.valueOf(number)};
                    // Closes the previous item's cursor before the next query, so at most one
                    // existence-check cursor is open at a time.
                    DBManager.closeCursor(cursor);
                    cursor = db.query(TABLE_NAME, null, where, whereArgs, null, null, null);
                    // Existing row: update it in place with the same key. Otherwise insert a new
                    // row. Without this check, repeated syncs would add duplicate rows for the
                    // same user and company.
                    if (cursor.getCount() > 0)
                    {
                        db.update(TABLE_NAME, cv, where, whereArgs);
                    }
                    else
                    {
                        db.insert(TABLE_NAME, null, cv);
                    }
                }
                // Reached only when the loop finishes without throwing. With a null or empty list
                // the transaction is never marked successful and simply ends with nothing written.
                db.setTransactionSuccessful();
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中insertCompanys方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因==" + e.getMessage());
        }
        finally
        {
            if (db != null)
            {
                // Commits if setTransactionSuccessful ran, otherwise rolls back. It runs even
                // after an exception so the transaction is never left open.
                db.endTransaction();
            }
            if (cvList != null)
            {
                // Empties the caller's list after every call, whether or not the writes succeeded,
                // so callers must not reuse it expecting the values to still be there.
                cvList.clear();
            }
            DBManager.closeCursor(cursor);
        }
    }
    
    /**
     * Lists a user's companies with contact fields, and adds a joined string of friend names for
     * each company. For each company row it runs a second query for friend user names and resolves
     * them through the in-memory friend cache.
     */
    public List<CompanyBean> selectCompanyByUserName(String userName)
    {
        Cursor cursor = null;
        List<CompanyBean> data = new ArrayList<CompanyBean>();
        // Only six columns are selected, so these beans carry no _id, area, counts or album.
        String sql = "select company_id,company_name,company_line_info,contact_telephone,contact_mobile,contact_name from company_table where current_user_name=?";
        try
        {
            SQLiteDatabase db = DBManager.getReadableDBConnection(context);
            cursor = db.rawQuery(sql, new String[] {String.valueOf(userName)});
            CompanyBean companyBean;
            if (cursor != null && cursor.moveToFirst())
            {
                do
                {
                    companyBean = new CompanyBean();
                    String companyId = cursor.getString(cursor.getColumnIndex(COMPANY_ID));
                    companyBean.setCompanyId(companyId);
                    companyBean.setCompanyName(cursor.getString(cursor.getColumnIndex(COMPANY_NAME)));
                    companyBean.setCompanyLine(cursor.getString(cursor.getColumnIndex(COMPANY_LINE_INFO)));
                    companyBean.setContact_name(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_NAME)));
                    companyBean.setContact_telephone(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_TELTPHONE)));
                    companyBean.setContact_mobile(cursor.getString(cursor.getColumnIndex(COMPANY_CONTACT_MOBILE)));
                    // UNION merges friend user names from the synced and local friend tables and
                    // removes duplicates, so a friend listed in both is named once.
                    StringBuilder sql2 = new StringBuilder(
                            "select friend_user_name from friend_ids_table where company_id=");
                    sql2.append("?");
                    sql2.append(" union select friend_user_name from local_friend_ids_table where company_id=");
                    sql2.append("?");
                    Cursor cursor2 = db.rawQuery(sql2.toString(),
                            new String[] {String.valueOf(companyId), String.valueOf(companyId)});
                    if (cursor2 != null && cursor2.moveToFirst())
                    {
                        StringBuilder friendNames = new StringBuilder();
                        do
                        {
                            String friendId = cursor2.getString(cursor2.getColumnIndex(FRIEND_USER_NAME));
                            // Friends missing from the in-memory cache are skipped and add nothing
                            // to the string.
                            FriendBean friendInfo = FusionField.friendsUserNameCacheList.get(friendId);
                            if (friendInfo != null)
                            {
                                String name = friendInfo.getName();
                                // Prefers the display name. When it is null or empty the note name
                                // is used, and that may itself be null, which would append the
                                // text "null".
                                if (name != null && !"".equals(name))
                                {
                                    friendNames.append(name + "、");
                                }
                                else
                                {
                                    friendNames.append(friendInfo.getNoteName() + "、");
                                }
                            }
                        }
                        while (cursor2.moveToNext());
                        // Example: cached friends A and B build "A、B、", which becomes "A、B". When
                        // no friend resolves, the string is empty and friendNames is left unset on
                        // the bean.
                        String names = friendNames.toString();
                        if (names != null && !"".equals(names))
                        {
                            // drop the trailing separator
                            companyBean.setFriendNames(names.substring(0, names.length() - 1));
                        }
                    }
                    // cursor2 is closed whether or not it had any rows.
                    DBManager.closeCursor(cursor2);
                    data.add(companyBean);
                }
                while (cursor.moveToNext());
            }
        }
        catch (Exception e)
        {
            LogUtil.e("gxb",
                    "执行CompanyDBHelper中selectCompanyByUserName方法时出错了,错误时间==" + DateUtil.getNowDate() + "错误原因=="
                            + e.getMessage());
        }
        finally
        {
            DBManager.closeCursor(cursor);
        }
        return data;
    }
}
