/*
 * Describes the city table by giving its name, content URI and column definitions, which are built
 * once in a static map. It reports that the table need not be dropped and adds no seed data in
 * initData.
 */
package com.lanvaria.andxingxio262844.db;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class CityColumn extends DatabaseColumn {
	public static final String TABLE_NAME = "city";
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.lanvaria.andxingxio262844.provider/city");
	public static final String NAME = "name";
	public static final String PINYIN = "pinyin";
	private static final Map<String, String> mColumnMap = new HashMap<String, String>();

	static {
		// _ID is inherited from DatabaseColumn, and each map value is the SQL type clause for the
		// column named by its key.
		mColumnMap.put(_ID, "integer primary key autoincrement");
		mColumnMap.put(NAME, "TEXT NOT NULL");
		mColumnMap.put(PINYIN, "TEXT NOT NULL");
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	@Override
	public Uri getTableContent() {
		return CONTENT_URI;
	}

	@Override
	protected Map<String, String> getTableMap() {
		return mColumnMap;
	}

	@Override
	public boolean needDrop() {
		return false;
	}

	@Override
	public void initData() {

	}

}
