package dbsupport;

import com.weltatro.appmanage.db.MyDb;

import sqlite.SupportSqliteDatabase;

/**
 * A statement of the file index that is compiled from createQuery each time it is acquired.
 */
public abstract class SharedStatement {
    private final MyDb database;

    public SharedStatement(MyDb database) {
        this.database = database;
    }

    public abstract String createQuery();

    public SupportSqliteDatabase acquire() {
        database.assertNotMainThread();
        return database.compileStatement(createQuery());
    }

    public void release(SupportSqliteDatabase statement) {
        statement.close();
    }
}
