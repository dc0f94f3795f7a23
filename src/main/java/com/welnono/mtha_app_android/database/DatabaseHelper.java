/*
 * Opens the cart database under the file name the caller supplies and creates the ShopCart table
 * in it on first use. The table's twelve columns, in order, are the ones DBManager inserts
 * positionally.
 */
package com.welnono.mtha_app_android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	// 数据库名称
	private String name="";
	/**
	 * While this stays 1, onUpgrade is never called, and onCreate runs only when the file is first
	 * created.
	 */
	private final static int version = 1;

	public DatabaseHelper(Context context,String name) {
		super(context, name, null, version);
		this.name = name;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE IF NOT EXISTS ShopCart (mw_emp varchar(200), mw_name varchar(200),mw_imgurl varchar(200),mw_price varchar(200),nw_count integer,isedit integer,cb_xuan integer,userid varchar(200),productId varchar(200),standard varchar(200),standardCode varchar(200),integralFlag integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
