/*
 * Checks CommonDB's two read paths against the city table: getData with a column list and a where
 * clause, and querySQL with raw SQL. Both return rows as maps keyed by column name.
 */
package com.lanvaria.andxingxio262844.db;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.lanvaria.andxingxio262844.MainActivity;

import org.apache.cordova.CordovaRun;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonDBTest {
    @Test
    public void readsBackRowsOfTheCityTable() {
        MainActivity main = CordovaRun.start().get();
        SQLiteDatabase db = DBHelper.getInstance(main).getWritableDatabase();
        db.execSQL("insert into city (name, pinyin) values (?, ?)", new Object[] {"广州", "guangzhou"});
        db.execSQL("insert into city (name, pinyin) values (?, ?)", new Object[] {"深圳", "shenzhen"});
        CommonDB commonDB = new CommonDB(main);

        // The where text is a SQL fragment; null columns and a null where give every row, here 2.
        List<Map<String, Object>> rows = commonDB.getData(CityColumn.TABLE_NAME, "name,pinyin", "pinyin='shenzhen'");
        assertEquals(1, rows.size());
        assertEquals("深圳", rows.get(0).get("name"));
        assertEquals(2, commonDB.getData(CityColumn.TABLE_NAME, null, null).size());

        List<Map<String, Object>> all = commonDB.querySQL("select _id, name from city order by _id");
        assertEquals(2, all.size());
        // Integer columns come back as Long, and the first row inserted into the table gets _id 1.
        assertEquals(1L, all.get(0).get("_id"));
        assertEquals("广州", all.get(0).get("name"));

        // A literal beyond int range must come back as the full Long, and a decimal literal as a
        // Double.
        Map<String, Object> wide = commonDB.querySQL("select 1577836800000 as time, 22.539076 as lat").get(0);
        assertEquals(1577836800000L, wide.get("time"));
        assertEquals(22.539076, wide.get("lat"));
    }
}
