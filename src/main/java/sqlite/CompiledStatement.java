/*
 * Wraps an Android SQLiteStatement and forwards binding, execution and closing to it one-to-one.
 */
package sqlite;

import android.database.sqlite.SQLiteStatement;

/**
 * A compiled statement of the file index database.
 */
public final class CompiledStatement {
    private final SQLiteStatement statement;

    public CompiledStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    /**
     * Bind indices are 1-based, matching the '?' placeholders in order.
     */
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    /**
     * Returns the new row id, or -1 on failure; executeUpdateDelete returns the number of rows
     * affected.
     */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void close() {
        statement.close();
    }
}
