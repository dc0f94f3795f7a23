package com.welnono.mtha_app_android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the SearchNew table (search history) that DBManagerSearch reads and writes.
 */
public class DatabaseHelperSearch extends SQLiteOpenHelper {

	/**
	 * Must stay equal to DatabaseHelper's version for the same file. If the two drift apart, the
	 * helper with the lower version hits onDowngrade, which throws by default.
	 */
	private final static int version = 1;

	public DatabaseHelperSearch(Context context, String name) {
		super(context, name, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db);
	}

	/**
	 * The database file may already have been created by DatabaseHelper (same name, same
	 * version), in which case onCreate does not run here; the table is made on open instead.
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		createTable(db);
	}

	// Column order here fixes the order of the positional INSERT in DBManagerSearch.add.
	private void createTable(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS SearchNew (search_name varchar(200), userId varchar(200), search_type varchar(200))");
	}

	/**
	 * Empty: a version bump changes nothing in SearchNew, and the create on open only adds a
	 * missing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
