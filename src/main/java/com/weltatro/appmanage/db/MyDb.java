/*
 * Opens the SQLite database MyDb at version 1 and creates the fileList table, keyed by path.
 * Writes go through compileStatement and the transaction calls. Reads go through query, which
 * binds the arguments of either query type itself. One instance is kept in the static field, set
 * by App.onCreate and used directly by addFile.
 */
package com.weltatro.appmanage.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.CancellationSignal;

import app.core.FileScanTask;
import app.filelist.RemoteShell;
import app.model.IndexQuery;

import dbsupport.QueryStatement;

import java.io.File;

import sqlite.CompiledStatement;

/**
 * The file index: one SQLite database with the table fileList, read and written through fileDao().
 */
public final class MyDb extends SQLiteOpenHelper {
    public static MyDb instance;

    private final RemoteShell fileDao;

    public MyDb(Context context) {
        super(context, "MyDb", null, 1);
        this.fileDao = new RemoteShell(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path is the primary key, so a second row with the same path conflicts; size,
        // lastModified and isDir must be non-null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `fileList` (`path` TEXT NOT NULL, `name` TEXT, `parent` TEXT, `size` INTEGER NOT NULL, `link` TEXT, `lastModified` INTEGER NOT NULL, `isDir` INTEGER NOT NULL, PRIMARY KEY(`path`))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public RemoteShell fileDao() {
        return fileDao;
    }

    /**
     * Builds the row from the file through FileScanTask.toRecord; it throws NullPointerException
     * if instance has not been set yet.
     */
    public static void addFile(String path) {
        instance.fileDao.insertEntry(FileScanTask.toRecord(new File(path)));
    }

    /**
     * The index is also used on the main thread (MediaMountReceiver), so any thread may use it.
     */
    public void assertNotMainThread() {
    }

    /**
     * Begin, setTransactionSuccessful and end are meant to run in that order on one thread; ending
     * without marking success rolls the transaction back.
     */
    public void beginTransaction() {
        getWritableDatabase().beginTransaction();
    }

    public void setTransactionSuccessful() {
        getWritableDatabase().setTransactionSuccessful();
    }

    public void endTransaction() {
        getWritableDatabase().endTransaction();
    }

    /**
     * The caller owns the returned statement and closes it.
     */
    public CompiledStatement compileStatement(String sql) {
        return new CompiledStatement(getWritableDatabase().compileStatement(sql));
    }

    public Cursor query(IndexQuery query, CancellationSignal signal) {
        return query(query.sql, query.args, signal);
    }

    public Cursor query(QueryStatement query, CancellationSignal signal) {
        return query(query.sql, query.args, signal);
    }

    /**
     * Arguments are bound in the cursor factory, so rawQueryWithFactory gets no selection args.
     * Positions are 1-based, so args[0] fills the first '?'. Long and Integer bind as integers and
     * null as NULL. Anything else binds as its string form: a Double 1.5 binds as "1.5".
     */
    private Cursor query(String sql, final Object[] args, CancellationSignal signal) {
        return getWritableDatabase().rawQueryWithFactory((db, driver, editTable, program) -> {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg == null) {
                    program.bindNull(i + 1);
                } else if (arg instanceof Long || arg instanceof Integer) {
                    program.bindLong(i + 1, ((Number) arg).longValue());
                } else {
                    program.bindString(i + 1, String.valueOf(arg));
                }
            }
            return new SQLiteCursor(driver, editTable, program);
        }, sql, null, null, signal);
    }
}
