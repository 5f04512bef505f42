/*
 * Opens the device's SQLite database, whose one table, user, holds the account bound to this
 * device. Any version change drops that table and creates it anew, so stored rows do not survive
 * an upgrade.
 */
package com.dorteren.lorvivia.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The device database: the one user that is bound to this device (see SystemDAO).
 */
public class MySqliteHelper extends SQLiteOpenHelper {

	public MySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(did text, userid integer, username text, password text, auto integer, userloginname text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists user");
		onCreate(db);
	}
}
