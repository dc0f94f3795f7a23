/*
 * Stores users' shopping-cart rows in the ShopCart table of a local SQLite database and reads them
 * back as Shop objects. The constructor opens the database once through DatabaseHelper and keeps
 * the handle in db, which every method shares until closeDB closes it. update, deleteShop and
 * queryOne all match rows on the triple productId, userid and standardCode, while query lists a
 * user's whole cart. Call closeDB last, because the other methods use db as they find it.
 */
package com.welnono.mtha_app_android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welnono.mtha_app_android.bean.Shop;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

    private DatabaseHelper helper;
    private SQLiteDatabase db;
    /**
     * Table name used in every statement. It is separate from the database file name passed to the
     * constructor.
     */
    private String name = "ShopCart";


    /**
     * The name argument is the database file name handed to DatabaseHelper. getWritableDatabase
     * creates that file and runs onCreate the first time.
     */
    public DBManager(Context context,String name) {
        helper = new DatabaseHelper(context,name);
        db = helper.getWritableDatabase();

    }
    /**
     * Inserts each Shop as a new row inside one transaction, so if any insert throws, none of the
     * rows are kept. An empty list commits nothing. Rows are appended, never merged, and the table
     * has no unique constraint, so the same product, user and standardCode can end up in several
     * rows.
     */
    public void add(List<Shop> shops) {
        db.beginTransaction();
        try {
            for (Shop shop : shops) {
                // The statement names no columns, so the twelve values must follow the column
                // order of DatabaseHelper's CREATE TABLE, from mw_emp through integralFlag.
                db.execSQL("INSERT INTO "+name+" VALUES(?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{shop.getMw_emp(),shop.getMw_name(),shop.getMw_imgurl(),
                        shop.getMw_price(), shop.getNw_count(), shop.getIsedit(), shop.getCb_xuan(),shop.getUserid(),shop.getProductId(),shop.getStandard(),shop.getStandardCode(),shop.getIntegralFlag()});
            }
            // Without this call, endTransaction rolls back every insert made in the loop.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Only the count changes; a row is matched by product, user and standardCode, so other specs
     * of the same product keep their own count.
     */
    public void update(Shop shop) {

        ContentValues cv = new ContentValues();
        cv.put("nw_count", shop.getNw_count());
        db.update(name, cv, "productId = ? and userid = ? and standardCode = ?", new String[]{shop.getProductId(),shop.getUserid(),shop.getStandardCode()});
    }

    public void deleteAll() {
        // Empties the table for every user, not only the current one.
        db.delete(name,null,null);
    }

    /**
     * Removes the rows for this product and user with this standardCode.
     */
    public void deleteShop(Shop shop) {
        db.delete(name, "productId = ? and userid = ? and standardCode = ?", new String[] { String.valueOf(shop.getProductId()),shop.getUserid(),shop.getStandardCode() });
    }


    /**
     * strs must hold exactly one value, the userid. Each matching row is copied into a new Shop by
     * column name. A user with no rows gets an empty list rather than null.
     */
    public List<Shop> query(String[] strs) {
        ArrayList<Shop> shops = new ArrayList<Shop>();
        Cursor c = queryTheCursor(strs);
            while (c.moveToNext()) {
                Shop shop = new Shop();
                shop.setMw_emp(c.getString(c.getColumnIndex("mw_emp")));
                shop.setMw_name(c.getString(c.getColumnIndex("mw_name")));
                shop.setMw_imgurl(c.getString(c.getColumnIndex("mw_imgurl")));
                shop.setMw_price(c.getString(c.getColumnIndex("mw_price")));
                // nw_count, isedit, cb_xuan and integralFlag are read as ints to match their
                // integer columns; every other field is read as a string.
                shop.setNw_count(c.getInt(c.getColumnIndex("nw_count")));
                shop.setIsedit(c.getInt(c.getColumnIndex("isedit")));
                shop.setCb_xuan(c.getInt(c.getColumnIndex("cb_xuan")));
                shop.setUserid(c.getString(c.getColumnIndex("userid")));
                shop.setProductId(c.getString(c.getColumnIndex("productId")));
                shop.setStandard(c.getString(c.getColumnIndex("standard")));
                shop.setStandardCode(c.getString(c.getColumnIndex("standardCode")));
                shop.setIntegralFlag(c.getInt(c.getColumnIndex("integralFlag")));
                shops.add(shop);
            }
        c.close();
        return shops;
    }


    public Cursor queryTheCursor(String[] strs) {
        // There is no ORDER BY, so rows arrive in whatever order SQLite returns them.
        return db.rawQuery("SELECT * FROM " + name + " where userid = ?",strs);
    }

    /**
     * strs must be {productId, userid, standardCode} in that order. The answer depends only on
     * getCount, which moveToNext does not change: true when at least one row matches, false when
     * none does.
     */
    public Boolean queryByProductId(String[] strs) {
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
     * Returns an open cursor that the caller must close, as queryByProductId does.
     */
    public Cursor queryOne(String[] strs) {
        db = helper.getReadableDatabase();
        return db.rawQuery("SELECT * FROM " + name + " where productId = ? and userid = ? and standardCode = ?",strs);
    }

    public void closeDB() {
        db.close();
    }
}
