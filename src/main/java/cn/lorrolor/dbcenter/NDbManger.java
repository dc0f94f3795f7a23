/*
 * Keeps one chat message database per site and user in a process-wide singleton. createDb derives
 * a key and builds table names from it by client type. It then reuses or creates a DbCreatHelper
 * for that table name, wraps it in XNDbHelper and records the key under the current siteId. The
 * name getters later rebuild table names from that recorded key, so createDb must run for a siteId
 * before they give real names. getNDBHelper blocks on the shared lock until createDb has published
 * a helper.
 */
package cn.lorrolor.dbcenter;

import android.text.TextUtils;

import cn.lorrolor.utils.base.GlobalUtil;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import java.util.HashMap;
import java.util.Map;

public class NDbManger {
    private static NDbManger manager = null;

    private DbCreatHelper dbCreatHelper;
    public String tableName = null;
    public String tableNameCust = null;
    private String tableNameWaiter;
    public XNDbHelper nDbHelper = null;
    /**
     * Helpers are cached by message table name, so a second createDb for the same key reuses the
     * existing helper rather than opening another.
     */
    private Map<String, DbCreatHelper> dbMap = new HashMap<String, DbCreatHelper>();
    /**
     * Maps siteId to the last dbKey created for it; the table name getters read only this map.
     */
    private Map<String, String> dNameMap = new HashMap<String, String>();
    /**
     * A zero-length array used only as the monitor shared by createDb and getNDBHelper.
     */
    private byte[] lock = new byte[0];

    private NDbManger() {
    }

    public static NDbManger getInstance() {
        if (manager == null) {
            manager = new NDbManger();
        }
        return manager;
    }

    public void destroyInstance() {
        if (dbCreatHelper != null) {
            dbCreatHelper.close();
            dbCreatHelper = null;
        }

        if (nDbHelper != null) {
            nDbHelper = null;
        }

        if (manager != null) {
            manager = null;
        }
    }

    public XNDbHelper createDb(String dbname) {
        synchronized (lock) {
            GlobalUtil gu = GlobalUtilFactory.getGlobalUtil();
            if (gu == null)
                return null;
            String dbKey = null;
            // With no dbname the key is the default user id; otherwise siteId is prefixed, e.g.
            // siteId kf_1 and dbname ab-c give kf_1ab-c, which the next two lines turn into
            // kf1abc.
            if(TextUtils.isEmpty(dbname)){
                dbKey = gu.getDefaultUserId();
            }else{
                dbKey = GlobalUtilFactory.siteId + dbname;
            }

            dbKey = dbKey.replace("-", "");
            dbKey = dbKey.replace("_", "");
            // Client type 1 gets only the visitor message table, such as vistorkf1abc; any other
            // type gets a waiter table plus the two list table names.
            if (gu.clientType == 1) {
                tableName = "vistor" + dbKey;
            } else {
                tableName = "waiter" + dbKey;
                tableNameCust = "templateIdList" + dbKey;
                tableNameWaiter = "waiterList" + dbKey;
            }
            DbCreatHelper db = dbMap.get(tableName);
            if (db == null) {
                String msgTableSql = getSqls(tableName);
                String templateListSql = "";
                String waiterListSql = "";
                // Only type 2 gets list table SQL; for other non-1 types the strings stay empty
                // and DbCreatHelper.onCreate skips them.
                if (gu.clientType == 2) {
                    templateListSql = getTemplateListSqls(tableNameCust);
                    waiterListSql = getWaiterListSqls(tableNameWaiter);
                }
                // The database file is named by dbKey, at version 1, with the message table
                // statement first.
                db = new DbCreatHelper(dbKey, 1, msgTableSql, templateListSql, waiterListSql);
                dbMap.put(tableName, db);
            }
            nDbHelper = XNDbHelper.getInstance(db);
            dbCreatHelper = db;
            dNameMap.put(GlobalUtilFactory.siteId, dbKey);
            try {
                // Wakes any thread parked in getNDBHelper now that nDbHelper is set.
                lock.notifyAll();
            } catch (Exception e) {
            }

            return nDbHelper;
        }
    }

    public XNDbHelper getNDBHelper() {
        synchronized (lock) {
            // Waits once rather than in a loop; after an interrupt it returns whatever nDbHelper
            // holds, which may still be null.
            if (nDbHelper == null) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return nDbHelper;
        }
    }

    public String getTableName() {
        GlobalUtil gu = GlobalUtilFactory.getGlobalUtil();
        if (gu == null)
            return null;
        // Before createDb runs for this siteId, dbKey is null and the name ends in "null".
        String dbKey = dNameMap.get(GlobalUtilFactory.siteId);
        if (gu.clientType == 1) {
            tableName = "vistor" + dbKey;
        } else {
            tableName = "waiter" + dbKey;
        }
        return tableName;
    }

    public String getCustListTableName() {
        String dbKey = dNameMap.get(GlobalUtilFactory.siteId);
        return "templateIdList" + dbKey;
    }

    public String getWaiterListTableName() {
        String dbKey = dNameMap.get(GlobalUtilFactory.siteId);
        return "waiterList" + dbKey;
    }

    public String getSqls(String tableName) {
        return "create table if not exists " + tableName + "("
                + "id integer primary key autoincrement," + "fromUser TEXT,"
                + "toUser TEXT," + "conversionId TEXT," + "msgTime TEXT,"
                + "msgID TEXT," + "msgContent TEXT," + "msgType TEXT,"
                + "superMsgType TEXT," + "msgStatus TEXT," + "waiterId TEXT)";
    }

    public String getTemplateListSqls(String tableName) {
        return "create table if not exists " + tableName + "("
                + "id integer primary key autoincrement," + "templateId TEXT, "
                + "templateName TEXT, " + "lastMsgContent TEXT,"
                + "unReadMsgCount TEXT, " + "lastMsgTime TEXT, " + "templateIcon TEXT)";
    }

    public String getWaiterListSqls(String tableName) {
        return "create table if not exists " + tableName + "("
                + "id integer primary key autoincrement," + "waiterId TEXT, "
                + "waiterName TEXT, " + "lastMsgContent TEXT,"
                + "unReadMsgCount TEXT, " + "lastMsgTime TEXT, " + "templateIcon TEXT)";
    }
}
