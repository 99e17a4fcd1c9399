package com.lanvaria.andxingxio262844.db;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

public abstract class DatabaseColumn implements BaseColumns {
	public abstract String getTableName();

	public abstract Uri getTableContent();

	protected abstract Map<String, String> getTableMap();

	/** Whether an upgrade drops the table before creating it again. */
	public abstract boolean needDrop();

	public abstract void initData();
}
