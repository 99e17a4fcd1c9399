/*
 * Keeps one SQLite helper for the app's database and builds its tables from the DatabaseColumn
 * descriptions in TABLES. Creation and upgrade both pass each description to createTable, which
 * turns its column map into a CREATE TABLE statement and then calls its initData.
 */
package com.lanvaria.andxingxio262844.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "xingxio.db";
	private static final int DB_VERSION = 1;
	private static final DatabaseColumn[] TABLES = { new CityColumn() };
	private static DBHelper mInstance;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Synchronized so that two threads can't each build an instance; the application context keeps
	 * the singleton from holding on to an activity.
	 */
	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (DatabaseColumn table : TABLES) {
			createTable(db, table);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tables whose needDrop is true are dropped; the others keep their rows, because the
		// IF NOT EXISTS create leaves an existing table as it is.
		for (DatabaseColumn table : TABLES) {
			if (table.needDrop()) {
				db.execSQL("DROP TABLE IF EXISTS " + table.getTableName());
			}
			createTable(db, table);
		}
	}

	private void createTable(SQLiteDatabase db, DatabaseColumn table) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName()).append(" (");
		String sep = "";
		for (Map.Entry<String, String> column : table.getTableMap().entrySet()) {
			// A map of _id to INTEGER and name to TEXT yields "_id INTEGER, name TEXT"; because
			// sep starts empty, no comma goes before the first column.
			sql.append(sep).append(column.getKey()).append(' ').append(column.getValue());
			sep = ", ";
		}
		db.execSQL(sql.append(')').toString());
		table.initData();
	}

	public Cursor rawQuery(String sql, String[] args) {
		return getReadableDatabase().rawQuery(sql, args);
	}

	public void closeDb() {
		close();
	}
}
