/*
 * Supplies the SQL for each operation on the fileList table, chosen by kind, and binds the seven
 * fields of a FileRecord to the insert statement's parameters in column order.
 */
package app.filelist;

import com.weltatro.appmanage.db.MyDb;

import dbsupport.SharedStatement;

import sqlite.CompiledStatement;

public final class FileListStatements extends SharedStatement {
    // Selects which statement createQuery returns
    public final int kind;

    public FileListStatements(MyDb database, int kind, boolean overloadMarker) {
        super(database);
        this.kind = kind;
    }

    public FileListStatements(MyDb database, int kind) {
        super(database);
        this.kind = kind;
    }

    /**
     * Parameter positions 1 to 7 follow the column list of the kind 0 insert. Null strings are
     * bound as SQL NULL, and isDir is stored as 1 or 0, which readEntry turns back into a boolean
     * with != 0. obj must be a FileRecord, or the cast throws ClassCastException.
     */
    public static void bind(CompiledStatement statement, Object obj) {
        FileRecord entity = (FileRecord) obj;
        String path = entity.path;
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        String name = entity.name;
        if (name == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, name);
        }
        String parent = entity.parent;
        if (parent == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, parent);
        }
        statement.bindLong(4, entity.size);
        String link = entity.link;
        if (link == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, link);
        }
        statement.bindLong(6, entity.lastModified);
        statement.bindLong(7, entity.isDir ? 1L : 0L);
    }

    @Override // SharedStatement
    public final String createQuery() {
        // Kinds 0 to 5 each have their own statement, and any other value, such as the 6 used for
        // the parent-based delete, falls to the default. Kind 0 replaces a row that conflicts on a
        // unique key instead of failing. In kind 2 the parameters are the new name, the new path
        // and then the old path to match.
        switch (this.kind) {
            case 0:
                return "INSERT OR REPLACE INTO `fileList` (`path`,`name`,`parent`,`size`,`link`,`lastModified`,`isDir`) VALUES (?,?,?,?,?,?,?)";
            case 1:
                return "DELETE FROM `fileList` WHERE `path` = ?";
            case 2:
                return "update fileList set name=?,path=? where path=?";
            case 3:
                return "delete from fileList where path=?";
            case 4:
                return "DELETE FROM fileList";
            case 5:
                return "DELETE FROM fileList WHERE path=? or path LIKE ? || '/%'";
            default:
                return "DELETE FROM fileList WHERE parent=?";
        }
    }
}
