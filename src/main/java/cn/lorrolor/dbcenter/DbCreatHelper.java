/*
 * Opens a named database in the application context and builds its schema from the SQL statements
 * passed to the constructor. onCreate runs each non-empty statement in order, and onUpgrade drops
 * one table and then re-runs the statements inside a transaction.
 */
package cn.lorrolor.dbcenter;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.lorrolor.utils.base.GlobalUtilFactory;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

@NBSInstrumented
public class DbCreatHelper extends SQLiteOpenHelper {
    private String[] dbSql;

    public DbCreatHelper(String dbName,int version,String...sqls ) {
        super(GlobalUtilFactory.appContext, dbName, null, version);
        this.dbSql = sqls;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        if (dbSql != null) {
            for (String sql: dbSql) {
                if (!TextUtils.isEmpty(sql)) {
                    // db is declared SQLiteDatabase, so this test is true for any non-null db and
                    // the statement goes through NBSSQLiteInstrumentation.execSQL.
                    if(!(db instanceof SQLiteDatabase)){
                        db.execSQL(sql);
                    }else{
                        NBSSQLiteInstrumentation.execSQL(db, sql);
                    }
                }
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.beginTransaction();
        try {
            // The dropped table is the one NDbManger names for the current siteId and client type,
            // whatever statements this helper holds; the statements then recreate their tables
            // with create if not exists.
            String tableName = NDbManger.getInstance().getTableName();
            String drop = "DROP TABLE "+tableName+";";
            if(!(db instanceof SQLiteDatabase)){
                db.execSQL(drop);
            }else{
                NBSSQLiteInstrumentation.execSQL(db, drop);
            }

            if (dbSql != null) {
                for (String sql: dbSql) {
                    if (!TextUtils.isEmpty(sql)) {
                        if(!(db instanceof SQLiteDatabase)){
                            db.execSQL(sql);
                        }else{
                            NBSSQLiteInstrumentation.execSQL(db, sql);
                        }
                    }
                }
            }
            db.setTransactionSuccessful(); // 需要设置，否则事物不会提交
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction(); // 提交数据
        }
    }
}
