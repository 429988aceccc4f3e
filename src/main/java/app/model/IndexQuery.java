package app.model;

/**
 * A query of the file index (fileList) with its bound arguments.
 */
public final class IndexQuery {
    public final String sql;
    public final Object[] args;

    public IndexQuery(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }
}
