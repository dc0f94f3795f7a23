/*
 * Stores configuration as JSON objects in a single-row table named config, opened into a static
 * database handle. configDBKeyName selects which column the calls read and write, so
 * setConfigDBKeyName must be called with one of the column names from getCreateConfigSql before
 * any get or put. Each put reads that column's JSON, sets one key and writes the whole object back
 * to row _id 0. Each get reads the object and returns the key's value or a default. For non-null
 * values the instanceof tests are true, so reads and writes go through NBSSQLiteInstrumentation
 * and NBSJSONObjectInstrumentation.
 */
package cn.lorrolor.dbcenter.configdb;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.lorrolor.dbcenter.DbCreatHelper;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import org.json.JSONObject;

@NBSInstrumented
public class NtConfigDbHelper{
    public final static String CONFIG_DB_NAME = "config";
    public static final String UPLOAD_PUSH_ENABLE = "UPLOAD_PUSH_ENABLE";

    /**
     * Static, so every instance shares the one handle; the constructor opens it only while it is
     * still null.
     */
    private static SQLiteDatabase writableDatabase;
    private String configDBKeyName;
    private static volatile NtConfigDbHelper instance = null;
    //加入内部类
    private static class NtConfigDbHelperHolder {
        /**
         * The holder class defers construction until getInstance is first called.
         */
        private final static NtConfigDbHelper sInstance = new NtConfigDbHelper();
    }
    //创建单例
    public static NtConfigDbHelper getInstance() {
        return NtConfigDbHelperHolder.sInstance;
    }

    public NtConfigDbHelper() {
        Cursor cursor = null;
        if(writableDatabase == null) {
            try {
                DbCreatHelper dbCreatHelper = new DbCreatHelper(CONFIG_DB_NAME, 2, getCreateConfigSql());
                writableDatabase = dbCreatHelper.getWritableDatabase();
                //第一次初始化加载时，需插入一条记录，配置文件使用
                if(!(writableDatabase instanceof SQLiteDatabase)){
                    cursor = writableDatabase.query(CONFIG_DB_NAME, null, null, null, null, null, null);
                }else{
                    cursor = NBSSQLiteInstrumentation.query(writableDatabase, CONFIG_DB_NAME, null, null, null, null, null, null);
                }
                // An empty table gets one row with _id 0, which every put updates through the _id
                // = ? filter; without that row the updates would match nothing.
                if(!cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("_id", 0);
                    if(!(writableDatabase instanceof SQLiteDatabase)){
                        writableDatabase.insert(CONFIG_DB_NAME, null, contentValues);
                    }else{
                        NBSSQLiteInstrumentation.insert(writableDatabase, CONFIG_DB_NAME, null, contentValues);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    public void setConfigDBKeyName(String configDBKeyName) {
        this.configDBKeyName = configDBKeyName;
    }

    /**
     * Any failure, such as a null configDBKeyName, is swallowed here without a trace and nothing
     * is written.
     */
    public void putInt(String key, int value) {
        try {
            // Read, change, write: the whole object is rewritten, e.g. with {"a":1} stored,
            // putInt("b", 2) stores {"a":1,"b":2}.
            JSONObject json = getJson();
            json.put(key, value);
            ContentValues contentValues = new ContentValues();
            contentValues.put(this.configDBKeyName.toString(),
                    !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
            if(!(writableDatabase instanceof SQLiteDatabase)){
                writableDatabase.update(CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }else{
                NBSSQLiteInstrumentation.update(writableDatabase, CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }
        } catch (Exception e) {

        }
    }

    public void putString(String key, String value) {

        try {
            JSONObject json = getJson();
            json.put(key, value);
            ContentValues contentValues = new ContentValues();
            contentValues.put(this.configDBKeyName.toString(),
                    !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
            if(!(writableDatabase instanceof SQLiteDatabase)){
                writableDatabase.update(CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }else{
                NBSSQLiteInstrumentation.update(writableDatabase, CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * optInt returns 0 for a missing or non-numeric key; getString below returns an empty string
     * in the same case.
     */
    public int getInt(String key) {
        return getJson().optInt(key);
    }

    public int getInt(String key, int defaultKey) {
        return getJson().optInt(key, defaultKey);
    }

    public String getString(String key) {
        return getJson().optString(key);
    }

    public String getString(String key, String defaultKey) {
        return getJson().optString(key, defaultKey);
    }

    /**
     * Reads the first row of the selected column; any failure, such as a null configDBKeyName, a
     * missing row or text that does not parse, yields a new empty JSONObject, so the getters fall
     * back to their defaults.
     */
    private JSONObject getJson() {

        JSONObject jsonObject = null;
        Cursor cursor = null;
        try {
            if(!(writableDatabase instanceof SQLiteDatabase)){
                cursor = writableDatabase.query(CONFIG_DB_NAME, new String[]{this.configDBKeyName.toString()}, null, null, null, null, null);
            }else{
                cursor = NBSSQLiteInstrumentation.query(writableDatabase, CONFIG_DB_NAME, new String[]{this.configDBKeyName.toString()}, null, null, null, null, null);
            }
            cursor.moveToNext();
            String callBack = cursor.getString(0);
            jsonObject = NBSJSONObjectInstrumentation.init(callBack);
        } catch (Exception e) {
            jsonObject = new JSONObject();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return jsonObject;
    }

    private static String getCreateConfigSql() {
        // Each column holds the text of one JSON object, and these names are the values
        // configDBKeyName can select.
        return "create table if not exists " + CONFIG_DB_NAME + "(" +
                "_id integer primary key autoincrement," +
                "callback TEXT," +
                "token TEXT," +
                "ntid TEXT," +
                "app TEXT," +
                "localConfig TEXT," +
                "NMachineid TEXT," +
                "chatwindowsettings TEXT," +
                "saveServer TEXT," + //Survey Save Server
                "ntloginuserinfo TEXT," + //NTLoginUserInfo
                "UPLOAD_PUSH TEXT," +
                "ENABLE_INPUT_GUIDE TEXT," + //输入引导
                "sdkParamData TEXT)"; //SDKParamData

    }

    /**
     * Stored as a JSON boolean, so getBoolean reads it back with optBoolean; a key missing from
     * the object yields defaultKey.
     */
    public void putBoolean(String key, boolean value) {
        try {
            JSONObject json = getJson();
            json.put(key, value);
            ContentValues contentValues = new ContentValues();
            contentValues.put(this.configDBKeyName.toString(),
                    !(json instanceof JSONObject) ? json.toString() : NBSJSONObjectInstrumentation.toString(json));
            if(!(writableDatabase instanceof SQLiteDatabase)){
                writableDatabase.update(CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }else{
                NBSSQLiteInstrumentation.update(writableDatabase, CONFIG_DB_NAME, contentValues, "_id = ?", new
                        String[]{"0"});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolean(String key, boolean defaultKey) {
        return getJson().optBoolean(key, defaultKey);
    }
}
