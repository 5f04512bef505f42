/*
 * Keeps the device's saved login in a local SQLite user table, keyed by the device Android ID.
 * bindingUser writes the current Global.userLoginInfo there and replaces any earlier row.
 * hasBinding and autoLogin run the same lookup and, when a row matches with auto=1, copy the
 * stored values back into Global.userLoginInfo and Global.iChildID. userLogout empties the table.
 * So bindingUser must run after userLoginInfo is filled, or the row stores unset values. Each
 * method gets the database from Global.myDBHelper and closes it in its finally block.
 */
package com.dorteren.lorvivia.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lorvivia.Global;

public class SystemDAO {
	public static boolean hasBinding(Context context) {
		boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = Global.myDBHelper.getWritableDatabase();

            String sql = "select did, userid, username,password,auto,userloginname from user where did=? and auto=1";
            // Only rows for this device with auto set to 1 count, so a row saved with auto 0 makes
            // this return false.
            cursor = db.rawQuery(sql, new String[]{String.valueOf(Global.getAndroid_Id(context))});

            if (cursor.getCount() > 0) {
                // moveToNext moves to the first row; if several rows matched, only that one is
                // used.
                cursor.moveToNext();
                Global.userLoginInfo.setiUserID(cursor.getInt(1));
                Global.userLoginInfo.setcUserChiName(cursor.getString(2));
                Global.userLoginInfo.setcPassword(cursor.getString(3));
                Global.userLoginInfo.setIsAuto(cursor.getInt(4));
                Global.userLoginInfo.setcUserLoginName(cursor.getString(5));
                // Column 1 is read again as a string and parsed; a userid that is not numeric
                // would throw NumberFormatException before result is set.
                Global.iChildID = Integer.parseInt(cursor.getString(1));
                result = true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null && db.isOpen()) {
            	db.close();
            }
        }
        return result;
	}
	
	public static boolean autoLogin(Context context) {
		boolean result = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = Global.myDBHelper.getWritableDatabase();

            String sql = "select did, userid, username,password,auto,userloginname from user where did=? and auto=1";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(Global.getAndroid_Id(context))});

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                Global.userLoginInfo.setiUserID(cursor.getInt(1));
                Global.userLoginInfo.setcUserChiName(cursor.getString(2));
                Global.userLoginInfo.setcPassword(cursor.getString(3));
                Global.userLoginInfo.setIsAuto(cursor.getInt(4));
                Global.userLoginInfo.setcUserLoginName(cursor.getString(5));
                Global.iChildID = Integer.parseInt(cursor.getString(1));
                result = true;
            }
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null && db.isOpen()) {
            	db.close();
            }
        }
        return result;
	}

	public static void userLogout(Context context) {
		 SQLiteDatabase db = null;
	        try {
	            db = Global.myDBHelper.getWritableDatabase();
	            // Deletes every row, not only this device's, so hasBinding and autoLogin return
	            // false afterwards.
	            db.execSQL("delete from user");
	        } finally {
	            if (db != null && db.isOpen()) {
	            	db.close();
	            }
	        }
	}
	
	public static void bindingUser(Context context) {
		SQLiteDatabase db = null;
		try {
			db = Global.myDBHelper.getWritableDatabase();

			// Clearing the table first keeps at most one saved login in it.
			db.execSQL("delete from user");

			String str_menuCode = "";
			if(Global.menuDataList != null) {
				for(int i=0;i<Global.menuDataList.size();i++) {
					str_menuCode += Global.menuDataList.get(i).getcCode() + ",";
				}
			}
			if(str_menuCode.endsWith(",")) {
				str_menuCode = str_menuCode.substring(0, str_menuCode.length() -1);
			}
			String sql = "insert into user(did, userid, username,password,auto,userloginname) values(?, ?, ?, ?, ?, ?)";
			// Values follow the column list order: device ID, user ID, name, password, auto flag,
			// login name.
			db.execSQL(sql, new Object[]{Global.getAndroid_Id(context),
					Global.userLoginInfo.getiUserID(),
					Global.userLoginInfo.getcUserChiName(),
					Global.userLoginInfo.getcPassword(),
					Global.userLoginInfo.getIsAuto(),
					Global.userLoginInfo.getcUserLoginName()});
		} finally {
			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}
}
