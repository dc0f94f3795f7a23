/*
 * Stores chat messages in a SQLite message table and keeps two summary tables of each
 * conversation's last message, one keyed by templateId and one keyed by waiterId. The database
 * comes from the DbCreatHelper passed in, and table names come from NDbManger on every call.
 * Messages arrive as JSON strings, are flattened into columns, and are rebuilt as JSONObjects when
 * read. Saves are upserts: a checkNewMsg lookup picks insert or update. Methods catch their own
 * exceptions and print them, so callers see failure as a null result or as nothing happening.
 */
package cn.lorrolor.dbcenter;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.lorrolor.manager.SDKCoreManager;
import cn.lorrolor.network.imInf.utils.NLogger.NLogger;
import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 数据库帮助类
 */
@NBSInstrumented
public class XNDbHelper {

    /**
     * Holds the most recent instance; getInstance overwrites it on each call, so it does not make
     * the helper a singleton.
     */
    private static XNDbHelper helper = null;
    /**
     * Source of readable and writable databases; each method asks it for a database again rather
     * than caching one.
     */
    private DbCreatHelper db = null;

    private XNDbHelper(DbCreatHelper db) {
        this.db = db;
    }

    /**
     * Builds a new helper on every call and stores it in the static field, so two callers with
     * different DbCreatHelper objects get separate helpers and the field keeps only the last one.
     */
    public static XNDbHelper getInstance(DbCreatHelper db) {
        helper = null;
        helper = new XNDbHelper(db);
        return helper;
    }

    /**
     * 存储消息到数据列表
     */
    public void saveMsg(String msg) {

        try {

            if (TextUtils.isEmpty(msg)) {
                return;
            }

            // A malformed string throws here and is caught below, so nothing is stored; missing
            // keys become "" through optString rather than failing.
            JSONObject jso = new JSONObject(msg);
            NLogger.t("存消息").json(jso.toString());

            // The order must match the column list of the insert below, since binding is by
            // position: userId goes to fromUser, toUsers to toUser, converId to conversionId, and
            // so on.
            Object[] messageobj = new Object[]{
                    jso.optString("userId"),    //0 fromuser
                    jso.optString("toUsers"),   //1 touser
                    jso.optString("converId"),  //2 会话id
                    jso.optString("msgTime"),   //3 消息时间戳
                    jso.optString("msgId"),     //4 消息id
                    jso.optString("msgContent"),//5 消息内容
                    jso.optString("msgType"),   //6 基础消息类型
                    jso.optString("superMsgType"),    //7 协议类型
                    jso.optString("msgStatus"),        //8 消息状态
                    jso.optString("waiterId")           //9 客服id
            };
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            String tablename = NDbManger.getInstance().getTableName();

            // An existing msgId switches to upDateMsg, which rewrites only msgContent, so a
            // re-sent message keeps its original time, type, status and waiter fields.
            if (checkNewMsg(jso.optString("msgId"))) {
                writableDatabase.execSQL("insert into " + tablename
                        + "(fromUser,toUser,conversionId,msgTime,msgID,msgContent,msgType,superMsgType,msgStatus,waiterId)values(?,?,?,?,?,?,?,?,?,?)", messageobj);
                NLogger.t("存消息").i("......新消息存储.....");
            } else {
                upDateMsg(msg);
                NLogger.t("存消息").i("......老消息更新......");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 更新消息内容
     */
    public void upDateMsg(String msg) {
        // Replaces msgContent for every row with the given msgId and leaves the other columns
        // alone; if no row matches, update changes nothing and no row is inserted.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        try {
            JSONObject jso = new JSONObject(msg);
            String msgContent = jso.optString("msgContent");
            String msgID = jso.optString("msgId");

            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("msgContent", msgContent);
            String tablename = NDbManger.getInstance().getTableName();
            writableDatabase.update(tablename, cv, "msgID=?", new String[]{msgID});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储最后消息到消息列表
     */
    public void saveLastMsg(String templateId, String templateName, String waiterId, String waitername, String lastMsgContent, String unReadMsgCount, String lastMsgTime, String templateIcon) {
        try {
            // An empty templateId skips both summary tables, including the waiter table, even when
            // waiterId is set.
            if (TextUtils.isEmpty(templateId)) {
                return;
            }
            Object[] templateRow = new Object[]{
                    templateId,
                    templateName,
                    lastMsgContent,
                    unReadMsgCount,
                    lastMsgTime,
                    templateIcon
            };

            SQLiteDatabase writableDatabase = db.getWritableDatabase();

            //按接待组列表
            String tablename = NDbManger.getInstance().getCustListTableName();
            // If the lookup throws, this overload returns false, so a failed check leads to the
            // update path, which finds no row and writes nothing.
            if (checkNewMsg(templateId, tablename, true)) {
                // Only a new row takes the caller's unReadMsgCount; an existing row goes through
                // type 1, which writes the content and time and resets the count to "0".
                writableDatabase.execSQL("insert into " + tablename
                        + "(templateId,templateName,lastMsgContent,unReadMsgCount,lastMsgTime,templateIcon)values(?,?,?,?,?,?)", templateRow);
            } else {
                upDateLastMsg(templateId, tablename, lastMsgContent, lastMsgTime, 1, true);
            }

            //按客服列表
            Object[] waiterRow = new Object[]{
                    waiterId,
                    waitername,
                    lastMsgContent,
                    unReadMsgCount,
                    lastMsgTime,
                    templateIcon
            };
            String waitertablename = NDbManger.getInstance().getWaiterListTableName();
            if (checkNewMsg(waiterId, waitertablename, false)) {
                writableDatabase.execSQL("insert into " + waitertablename
                        + "(waiterId,waiterName,lastMsgContent,unReadMsgCount,lastMsgTime,templateIcon)values(?,?,?,?,?,?)", waiterRow);
            } else {
                upDateLastMsg(waiterId, waitertablename, lastMsgContent, lastMsgTime, 1, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 会话id检查
     */
    private boolean checkConverID(String converid) {
        // Returns true only when the trimmed id is non-empty and differs from the global converId;
        // a null argument throws a NullPointerException.
        String localID = GlobalUtilFactory.getGlobalUtil().converId;
        return converid.trim().length() != 0 && !converid.equals(localID);
    }

    /**
     * 读取消息列表
     */
    public List<JSONObject> selectMsg(String target, int prepage, long lastTime) {
        // Pages through messages addressed to target, newest first. Only msgType values 11, 12,
        // 13, 15, 14 and 17 are returned, and at most prepage rows.
        NLogger.t("取消息").i("数据库取消息step1,target：%s；lastTime：%s；ntid：%s；uid：%s", target, lastTime, SDKCoreManager.getInstance().getNtid(), SDKCoreManager.getInstance().getUserId());
        Cursor cursor = null;
        try {

            // The offset stays 0, so paging depends on lastTime. Example: with prepage 20, the
            // first call with lastTime 0 returns the newest 20; passing the smallest msgTime from
            // that page returns the next 20 older than it.
            int offset = 0;
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            // Returns null for an empty target, but only after the readable database has been
            // opened above.
            if (TextUtils.isEmpty(target)) {
                return null;
            }

            String whereSql = "";
            if (lastTime == 0) {
                whereSql = " where toUser =? and msgType IN (?,?,?,?,?,?)";
            } else {
                // lastTime is concatenated into the SQL rather than bound, so the where clause has
                // seven placeholders when lastTime is non-zero and also when it is 0.
                whereSql = " where toUser =? and msgType IN (?,?,?,?,?,?) and msgTime < " + lastTime;
            }
            String sql = "select * from " + NDbManger.getInstance().getTableName() + whereSql + " order by "
                    + "msgTime" + " desc " +
                    "limit " + prepage + " offset " + offset;

            // 查询参数：目标用户以及 msgType IN(...) 中的消息类型
            String parames[] = new String[]{target, String.valueOf(11), String.valueOf(12),
                    String.valueOf(13), String.valueOf(15), String.valueOf(14), String.valueOf(17)};

            cursor = readableDatabase.rawQuery(sql, parames);

            List<JSONObject> msglist = new ArrayList<JSONObject>();
            List<String> msgIdlist = new ArrayList<>();
            // No matching rows gives null, not an empty list, so callers must check for null.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            while (cursor.moveToNext()) {
                String msgtype = cursor.getString(cursor.getColumnIndex("msgType"));
                String messageid = cursor.getString(cursor.getColumnIndex("msgID"));
                String message = cursor.getString(cursor.getColumnIndex("msgContent"));
                String userid = cursor.getString(cursor.getColumnIndex("fromUser"));
                String tousers = cursor.getString(cursor.getColumnIndex("toUser"));
                String converid = cursor.getString(cursor.getColumnIndex("conversionId"));
                String type = cursor.getString(cursor.getColumnIndex("superMsgType"));
                String msgStatus = cursor.getString(cursor.getColumnIndex("msgStatus"));
                String waiterId = cursor.getString(cursor.getColumnIndex("waiterId"));
                // This parse sits outside the per-row try, so one non-numeric msgTime sends
                // control to the outer catch and the whole call returns null.
                long msgtime = Long.parseLong(cursor.getString(cursor.getColumnIndex("msgTime")));

                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgType", msgtype);
                    jsonObject.put("msgContent", message);
                    jsonObject.put("msgId", messageid);
                    jsonObject.put("userId", userid);
                    jsonObject.put("toUsers", tousers);
                    jsonObject.put("converId", converid);
                    jsonObject.put("msgTime", msgtime);
                    jsonObject.put("superMsgType", type);
                    jsonObject.put("msgStatus", msgStatus);
                    jsonObject.put("waiterId", waiterId);

                    // Duplicate msgIDs within one page are dropped, keeping the first row seen. In
                    // descending time order that is the newest, so a page may hold fewer than
                    // prepage items.
                    if (!msgIdlist.contains(messageid)) {
                        msglist.add(jsonObject);
                        msgIdlist.add(messageid);
                    }

                    NLogger.t("取消息").i("数据库取消息step2,result：%s", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            NLogger.t("取消息").i("数据库取消息step3,size：%s", msglist.size());
            return msglist;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * 读取最后消息以及最后消息列表
     */
    public List<JSONObject> selectLastMsg() {
        Cursor cursor = null;
        try {
            // A hasBeenListType value of 0 selects the template-keyed table; any other value
            // selects the waiter-keyed table.
            boolean hasBeenListType = GlobalUtilFactory.getGlobalUtil().hasBeenListType == 0;

            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            String tablename = hasBeenListType ?
                    NDbManger.getInstance().getCustListTableName() : NDbManger.getInstance().getWaiterListTableName();
            String sql = "select * from " + tablename;
            cursor = readableDatabase.rawQuery(sql, null);

            List<JSONObject> msglist = new ArrayList<JSONObject>();
            // As in selectMsg, an empty table gives null rather than an empty list.
            if (cursor == null || cursor.getCount() <= 0) {
                return null;
            }
            String templateId;
            String templateName;
            String lastMsgContent;
            String unReadMsgCount;
            String lastMsgTime;
            String templateIcon;
            String waiterId;
            String waiterName;

            while (cursor.moveToNext()) {

                // Each row resets both pairs of ids, so the pair that does not belong to the
                // chosen table is emitted as "" rather than being carried over from the previous
                // row.
                templateId = "";
                templateName = "";
                waiterId = "";
                waiterName = "";
                if (hasBeenListType) {
                    templateId = cursor.getString(cursor.getColumnIndex("templateId"));
                    templateName = cursor.getString(cursor.getColumnIndex("templateName"));
                } else {
                    waiterId = cursor.getString(cursor.getColumnIndex("waiterId"));
                    waiterName = cursor.getString(cursor.getColumnIndex("waiterName"));
                }
                lastMsgContent = cursor.getString(cursor.getColumnIndex("lastMsgContent"));
                unReadMsgCount = cursor.getString(cursor.getColumnIndex("unReadMsgCount"));
                lastMsgTime = cursor.getString(cursor.getColumnIndex("lastMsgTime"));
                templateIcon = cursor.getString(cursor.getColumnIndex("templateIcon"));
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("templateId", templateId);
                    jsonObject.put("templateName", templateName);
                    jsonObject.put("waiterId", waiterId);
                    jsonObject.put("waiterName", waiterName);
                    jsonObject.put("lastMsgContent", lastMsgContent);
                    jsonObject.put("templateIcon", templateIcon);
                    jsonObject.put("lastMsgTime", lastMsgTime);
                    jsonObject.put("unReadMsgCount", unReadMsgCount);
                    NLogger.t("取消息").i("数据库取最后一条消息：%s", jsonObject.toString());
                    msglist.add(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return msglist;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Sets the "sendstatus" key inside the JSON stored in msgContent, leaving the msgStatus column
     * untouched. Rows whose content is not a JSON object are skipped by the inner catch.
     */
    public void upDateMsg(String msgId, int stutas) {
        NLogger.t("存消息").i("数据库更新消息状态msgId：%s；status：%s", msgId, stutas);
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            // Returns without a query when msgId is empty, though a writable database has already
            // been opened.
            if (TextUtils.isEmpty(msgId)) {
                return;
            }

            String sql = "select * from " + NDbManger.getInstance().getTableName() + " where " + "msgID" +
                    "=?";
            cursor = writableDatabase.rawQuery(sql, new String[]{msgId});

            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            while (cursor.moveToNext()) {
                String message = cursor.getString(cursor.getColumnIndex("msgContent"));
                try {
                    // The status is merged into the stored JSON, so other keys in the content
                    // survive. Example: {"text":"hi"} with status 2 becomes
                    // {"text":"hi","sendstatus":2}.
                    JSONObject jso = new JSONObject(message);
                    jso.put("sendstatus", stutas);
                    message = jso.toString();
                    ContentValues cv = new ContentValues();
                    cv.put("msgContent", message);
                    String tablename = NDbManger.getInstance().getTableName();
                    // The update matches on msgID, so with duplicate rows each pass of the loop
                    // rewrites all of them with the content of the row just read.
                    writableDatabase.update(tablename, cv, "msgID=?", new String[]{msgId});
                } catch (Exception e) {
                    e.printStackTrace();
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

    /**
     * 更新最后消息列表
     *
     * @param type 1：更新最后消息并清零未读数；2：更新最后消息并未读数加一；其他：仅清零未读数
     */
    public void upDateLastMsg(String templateId, String tablename, String lastMsgContent, String lastMsgTime, int type, boolean hasBeenListType) {
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = db.getWritableDatabase();
            if (TextUtils.isEmpty(templateId)) {
                return;
            }

            // hasBeenListType chooses which key column the id is matched against: templateId or
            // waiterId.
            String sql = "select * from " + tablename + " where " + (hasBeenListType ? "templateId" : "waiterId") + "=?";

            cursor = writableDatabase.rawQuery(sql, new String[]{templateId});

            // A missing row makes this a no-op; saveLastMsg relies on checkNewMsg having found the
            // row first.
            if (cursor == null || cursor.getCount() <= 0) {
                return;
            }
            while (cursor.moveToNext()) {
                try {
                    ContentValues cv = new ContentValues();
                    String unReadMsgCount = "0";
                    // Type 2 adds one to the stored count. Example: "3" becomes "4". A non-numeric
                    // or null count throws, and the empty catch skips this row without updating
                    // it.
                    if (type == 2) {
                        String message = cursor.getString(cursor.getColumnIndex("unReadMsgCount"));
                        unReadMsgCount = +(Integer.valueOf(message) + 1) + "";
                    }
                    // Types 1 and 2 also replace the last content and time; any other type writes
                    // only the count, which stays "0" because only type 2 computes a new one.
                    if (type == 1 || type == 2) {
                        cv.put("lastMsgContent", lastMsgContent);
                        cv.put("lastMsgTime", lastMsgTime);
                    }
                    cv.put("unReadMsgCount", unReadMsgCount);
                    String whereSql = (hasBeenListType ? "templateId" : "waiterId") + "=?";
                    writableDatabase.update(tablename, cv, whereSql, new String[]{templateId});
                } catch (Exception e) {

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

    /**
     * 删除某一条消息
     */
    public boolean deleteMsg(String messageId) {
        // The deletion result is not checked; the method returns false whether or not a row was
        // removed or an exception was caught.
        NLogger.t("存消息").i("数据库删除某一条消息msgId：%s；", messageId);
        try {
            SQLiteDatabase readableDatabase = db.getWritableDatabase();

            String tablename = NDbManger.getInstance().getTableName();
            readableDatabase.delete(tablename, "msgID=?", new String[]{messageId});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when a row with this msgID exists. It returns true when no row exists, when
     * the cursor is null or when the query throws, so saveMsg inserts in each of those cases.
     */
    public boolean checkNewMsg(String msgid) {
        SQLiteDatabase readableDatabase = db.getReadableDatabase();
        String tablename = NDbManger.getInstance().getTableName();
        try {
            String sql = "select * from " + tablename + " where msgID=?";

            Cursor cursor = readableDatabase.rawQuery(sql, new String[]{msgid});

            // The inner finally closes the cursor even on the early return; a query that throws
            // never creates a cursor to close.
            if (cursor != null) {
                try {
                    if (cursor.getCount() > 0) {
                        return false;
                    }
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Same existence test against a summary table, keyed by templateId or waiterId. Unlike the
     * overload above, an exception here returns false, so the caller takes the update path.
     */
    public boolean checkNewMsg(String templateId, String tablename, boolean hasBeenListType) {
        Cursor cursor = null;
        try {
            SQLiteDatabase readableDatabase = db.getReadableDatabase();
            String sql = "select * from " + tablename + " where " + (hasBeenListType ? "templateId" : "waiterId") + "=?";

            cursor = readableDatabase.rawQuery(sql, new String[]{templateId});

            // A null cursor falls through to true and is treated as a new id.
            if (cursor != null && cursor.getCount() > 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }
}
