package dbsupport;

import com.weltatro.appmanage.db.MyDb;

import sqlite.CompiledStatement;

/**
 * A statement of the file index that is compiled from createQuery each time it is acquired.
 */
public abstract class SharedStatement {
    private final MyDb database;

    public SharedStatement(MyDb database) {
        this.database = database;
    }

    public abstract String createQuery();

    public CompiledStatement acquire() {
        database.assertNotMainThread();
        return database.compileStatement(createQuery());
    }

    public void release(CompiledStatement statement) {
        statement.close();
    }
}
