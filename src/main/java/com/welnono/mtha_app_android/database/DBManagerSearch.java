/*
 * Keeps a per-user search history in the SearchNew table, opened through DatabaseHelperSearch,
 * with rows holding a search name, user id and search type. Searches are added in batches, listed
 * or deleted per user and type, and checked for an existing entry through queryBySearchName. The
 * db handle is shared by all methods until closeDB closes it.
 */
package com.welnono.mtha_app_android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnono.mtha_app_android.bean.Search;

import java.util.ArrayList;
import java.util.List;

public class DBManagerSearch {

    private DatabaseHelperSearch helper;
    private SQLiteDatabase db;
    private String name = "SearchNew";


    public DBManagerSearch(Context context, String name) {
        helper = new DatabaseHelperSearch(context,name);
        db = helper.getWritableDatabase();

    }
    /**
     * Inserts all searches in one transaction, so if any insert throws, none are kept. The three
     * values are positional (search_name, userId, search_type) and must match the table's column
     * order.
     */
    public void add(List<Search> searchs) {
        db.beginTransaction();
        try {
            for (Search search : searchs) {
                db.execSQL("INSERT INTO "+name+" VALUES(?,?,?)", new Object[]{search.getSearch_name(), search.getUserId(), search.getSearch_type() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }


    public void deleteAll() {
        db.delete(name,null,null);
    }

    public void deleteSearchAll(String userId,String type) {
        // Clears one user's history for one search type and leaves other types and users
        // untouched.
        db.delete(name, "userId = ? and search_type = ?", new String[] { String.valueOf(userId),type });
    }

    public void deleteSearchOne(String search, String userId, String type) {
        // Removes one exact entry. Because the table has no unique key, every duplicate of that
        // name, user and type goes with it.
        db.delete(name, "search_name = ? and userId = ? and search_type = ?", new String[] { String.valueOf(search),userId,type  });
    }


    /**
     * strs must be {userId, search_type}. Each row becomes a new Search, and no match yields an
     * empty list.
     */
    public List<Search> query(String[] strs) {
        ArrayList<Search> searchs = new ArrayList<Search>();
        Cursor c = queryTheCursor(strs);
            while (c.moveToNext()) {
                Search search = new Search();
                search.setSearch_name(c.getString(c.getColumnIndex("search_name")));
                search.setUserId(c.getString(c.getColumnIndex("userId")));
                search.setSearch_type(c.getString(c.getColumnIndex("search_type")));
                searchs.add(search);
            }
        c.close();
        return searchs;
    }


    public Cursor queryTheCursor(String[] strs) {
        return db.rawQuery("SELECT * FROM " + name + " where userId = ? and search_type = ?",strs);
    }

    /**
     * strs must be {search_name, userId, search_type}. Returns true when at least one such row
     * exists; the result comes from getCount alone.
     */
    public Boolean queryBySearchName(String[] strs) {
        Cursor c = queryOne(strs);
        c.moveToNext();
        int count = c.getCount();
        c.close();
        if (count==0)
            return false;
        else
            return true;
    }

    /**
     * The returned cursor is open, and the caller must close it.
     */
    public Cursor queryOne(String[] strs) {
        db = helper.getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + name + " where search_name = ? and userId = ? and search_type = ?",strs);
    }

    public void closeDB() {
        db.close();
    }
}
