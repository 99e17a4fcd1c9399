/*
 * Wraps the shared DBHelper for reads. City lookups go through City's static queries, while
 * querySQL and getData run raw SQL and turn the cursor into a list of column-name-to-value maps
 * through getList. getData builds the statement itself from a table, a column list and optional
 * where text. dbClose closes the shared connection, which MainActivity also does on destroy.
 */
package com.lanvaria.andxingxio262844.db;

import android.content.Context;
import android.database.Cursor;

import com.common.util.StringUtils;
import com.lanvaria.andxingxio262844.vo.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonDB {
    private DBHelper dbHelper;
    public CommonDB(Context context) {
        dbHelper=DBHelper.getInstance(context);
    }

    /**
     * A null or empty key returns every city, and any other key returns only the matches for it;
     * any exception is printed and yields an empty list.
     */
    public ArrayList<City> getCity(String key) {
        ArrayList<City> city = new ArrayList<>();
        try {
            if(!StringUtils.isEmpty(key)) { // 查询条件
                city.addAll(City.getCityByKey(key));
            } else {
                city.addAll(City.getAllCity());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return city;
    }
    /**
     * 查询SQL语句
     * @param sql 查询的SQL语句
     * @return 查询结果集
     */
    public List<Map<String, Object>> querySQL(String sql) {
        return getList(dbHelper.rawQuery(sql, null));
    }

    /**
     * 查询table表中的内容
     * @param table         查询的表名称，不允许为null
     * @param column        查询的列，多列用","分隔，为空时查询所有列
     * @param cond          查询条件: 可以为单个条件，也可以为多个，如果为null时，则查询所有
     * @return              List数组，出错时为null
     */
    public List<Map<String, Object>> getData(String table, String column,
                                             String cond) {
        List list = null;
        try {
            String sql = "select ";
            if (StringUtils.isEmpty(column)) {
                column = "*";
            }
            sql = sql + column + " from " + table;
            String conStr = " where ";
            // For example, table "city", column "name" and cond "pinyin like 'b%'" give "select
            // name from city where pinyin like 'b%'", and an empty cond drops the where clause.
            if (StringUtils.isEmpty(cond)) {
                conStr = "";
            } else {
                conStr = conStr + cond;
            }
            sql = sql + conStr;
            Cursor c = dbHelper.rawQuery(sql, null);
            list = getList(c);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }
    /**
     *
     * Get List by cursor
     *
     * @param c The cursor
     *
     * @return list
     */
    private List getList(Cursor c){
        List dataList =null;
        try {
            dataList=new ArrayList();
            String[] names = c.getColumnNames();
            while (c.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (String name : names) {
                    // Each value is read by its stored SQLite type: integers as Long, floats as
                    // Double, text as String and NULL as null; blob columns match no case and are
                    // left out of the map.
                    int type = c.getType(c.getColumnIndex(name));
                    switch (type) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            map.put(name, c.getLong(c.getColumnIndex(name)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            map.put(name, c.getDouble(c.getColumnIndex(name)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            map.put(name, c.getString(c.getColumnIndex(name)));
                            break;
                        case Cursor.FIELD_TYPE_NULL:
                            map.put(name, null);
                            break;
                    }
                }
                dataList.add(map);
            }
            // The cursor is closed here, so callers must not reuse it; any failure returns null
            // instead of a list.
            c.moveToFirst();
            c.close();
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return dataList;
    }

    public void dbClose(){
        dbHelper.closeDb();
    }

}
