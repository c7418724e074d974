/*
 * Reads and bulk-loads the T_CAR_DATA table, where each row carries a type, a full name and a
 * value. Each method gets its connection from DBManager using the stored Context, closes its
 * cursor through DBManager.closeCursor, and catches any exception, logging it and returning the
 * default or partial result instead of throwing. insert writes a whole list inside one
 * transaction, and queryByType turns the rows of one type into CarLocalBean objects holding the
 * name and value.
 */
package com.garrador.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garrador.bean.CarLocalBean;
import com.garrador.util.DateUtil;
import com.garrador.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseCarDBHelper {

	/**数据类别*/
	public static final String CAR_TYPE = "CAR_TYPE";
	/**名称*/
	public static final String CAR_FULL_NAME = "CAR_FULL_NAME";
	/**对应的值*/
	public static final String CAR_VALUE = "CAR_VALUE";
	/**表名*/
    private final String TABLE_NAME = "T_CAR_DATA";

    public final String ID = "ID";
    public final String CREATED_TIME = "CREATED_TIME";        

    
    private Context context = null;
    
    public BaseCarDBHelper(Context ctx) {

        this.context = ctx;
    }

    /**
     * 返回车辆数据表的数据条数
     */
    public int getCarDatasCount() {
        Cursor cursor = null;
        int count = 0;
        try {
        	// COUNT(*) yields exactly one row, so the first moveToNext lands on it; an empty table
        	// gives 0, and so does any failure.
        	String SQL = "SELECT COUNT(*) FROM " + TABLE_NAME;
            cursor = DBManager.getReadableDBConnection(context).rawQuery(SQL, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e("gxb", "执行BaseCarDBHelper中getCarDatasCount方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            DBManager.closeCursor(cursor);
        }
        return count;
    }
    /**
     * 插入多个类别
     *
     * @param cvList
     */
    public long insert(List<ContentValues> cvList) {
        SQLiteDatabase dbConn = null;
        long insertNumber = 0;
        try {
            dbConn = DBManager.getWritableDBConnection(context);
            /** 开启事务 */
            dbConn.beginTransaction();
            // A null or empty list still opens and commits an empty transaction and returns 0.
            if (cvList != null && cvList.size() > 0) {
                for (ContentValues cv : cvList) {
                    // SQLiteDatabase.insert returns the new row ID, or -1 on failure, so the sum
                    // adds row IDs: two rows stored with IDs 5 and 6 return 11.
                    insertNumber += dbConn.insert(TABLE_NAME, null, cv);
                }
                
            }
            // Reached only if every insert returned without throwing; otherwise endTransaction
            // rolls back all rows of the batch.
            dbConn.setTransactionSuccessful();
        } catch (Exception e) {
            LogUtil.e("gxb", "执行BaseCarDBHelper中insert方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            dbConn.endTransaction();
        }
        return insertNumber;
    }


    public List<CarLocalBean> queryByType(int type) {
    	CarLocalBean carLocal; 
    	SQLiteDatabase db = null;
    	List<CarLocalBean> carList = null;
        Cursor cur = null;
        try {
        	db = DBManager.getReadableDBConnection(this.context);
        	carList = new ArrayList<CarLocalBean>();
        	
        	// The int is written into the WHERE text in quotes, so type 3 gives CAR_TYPE='3'.
        	String conditon = CAR_TYPE + "='" + type + "'";
        	cur = db.query(TABLE_NAME, null, conditon, null, null, null, null);
        	// No matching rows give an empty list; null is returned only if opening the database
        	// throws before the list exists, and a later error returns the rows read so far.
        	if (cur != null && cur.moveToFirst()) {
        		do {
        			carLocal = new CarLocalBean();
    				carLocal.setName(cur.getString(cur.getColumnIndex(CAR_FULL_NAME)));
    				carLocal.setValue(cur.getString(cur.getColumnIndex(CAR_VALUE)));
    				carList.add(carLocal);
        		} while (cur.moveToNext());
        	}
        } catch (Exception e) {
            LogUtil.e("gxb", "执行BaseCarDBHelper中queryByType方法时出错了,错误时间=="+DateUtil.getNowDate()+"错误原因=="+e.getMessage());
        } finally {
            DBManager.closeCursor(cur);
        }
        return carList;
    }   
}
