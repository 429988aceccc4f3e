/*
 * Holds SQL text with an argument array for MyDb.query to bind.
 */
package dbsupport;

/**
 * A query of the file index with its bound arguments.
 */
public final class QueryStatement {
    public final String sql;
    public final Object[] args;

    private QueryStatement(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static QueryStatement acquire(int argCount, String sql) {
        return new QueryStatement(sql, argCount);
    }

    public void bindNull(int index) {
        // Indices are 1-based like SQL placeholders: index 1 fills args[0], and index 0 or above
        // argCount throws ArrayIndexOutOfBoundsException.
        args[index - 1] = null;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    public void release() {
    }
}
