/*
 * Serves two roles, picked by the constructor. Built with no arguments (kind 1), it drives a
 * remote shell over a socket: it sends one command at a time and reads output until a shell prompt
 * appears. Built with a database (kind 0), it stores rows of the fileList table and keeps one
 * compiled FileListStatements per operation in the same Object fields. In the shell role, the key
 * path must be set before start, which hands the connection work to a background ShellStarter. run
 * then checks the command and the connection and calls execute, which drains old output, writes
 * the line and lets readResponse build the result.
 */
package app.filelist;

import adb.RsaKeys;
import adb.ShellReader;
import adb.ShellSession;
import adb.ShellWriter;

import android.database.Cursor;
import android.os.Looper;
import android.util.Log;

import app.dialog.TaskRunner;

import app.handler.MessageHandler;

import app.ui.ShellCommandListener;

import app.model.IndexQuery;

import app.exec.BackgroundExecutor;

import app.action.DialogAction;

import com.weltatro.appmanage.db.MyDb;

import dbsupport.QueryStatement;

import app.core.AdbResult;
import exec.ShellStarter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;

import sqlite.CompiledStatement;
import app.util.ListenerUtils;

public final class RemoteShell {
    /**
     * The type held in each Object field depends on kind. The shell role holds the listener,
     * session, reader, key path string, socket and writer here. The database role holds the MyDb
     * and the statements built in the MyDb constructor. Casting a field as the other role's type
     * throws ClassCastException.
     */
    public Object listenerOrDb;
    public final Object handler;
    public Object sessionOrInsert;
    public final int kind;
    public Object reader;
    public Object keyPathOrDeleteTree;
    public Object socket;
    public Object writerOrDelete;

    public RemoteShell() {
        // The key path starts empty, so start refuses to run until it is assigned. The handler is
        // bound to the main looper.
        this.kind = 1;
        this.keyPathOrDeleteTree = "";
        this.handler = new MessageHandler(this, Looper.getMainLooper(), 16);
    }

    /**
     * Columns are looked up by name, so a query that leaves a column out still maps. A missing
     * path, name, parent or link column gives null, a missing size or lastModified gives 0, and a
     * missing isDir gives false.
     */
    public static FileRecord readEntry(Cursor cursor) {
        String path;
        String name;
        String parent;
        boolean isDir;
        int pathIndex = cursor.getColumnIndex("path");
        int nameIndex = cursor.getColumnIndex("name");
        int parentIndex = cursor.getColumnIndex("parent");
        int sizeIndex = cursor.getColumnIndex("size");
        int linkIndex = cursor.getColumnIndex("link");
        int lastModifiedIndex = cursor.getColumnIndex("lastModified");
        int isDirIndex = cursor.getColumnIndex("isDir");
        if (pathIndex == -1 || cursor.isNull(pathIndex)) {
            path = null;
        } else {
            path = cursor.getString(pathIndex);
        }
        if (nameIndex == -1 || cursor.isNull(nameIndex)) {
            name = null;
        } else {
            name = cursor.getString(nameIndex);
        }
        if (parentIndex == -1 || cursor.isNull(parentIndex)) {
            parent = null;
        } else {
            parent = cursor.getString(parentIndex);
        }
        long size = sizeIndex == -1 ? 0L : cursor.getLong(sizeIndex);
        String link = (linkIndex == -1 || cursor.isNull(linkIndex)) ? null : cursor.getString(linkIndex);
        long lastModified = lastModifiedIndex != -1 ? cursor.getLong(lastModifiedIndex) : 0L;
        if (isDirIndex == -1) {
            isDir = false;
        } else {
            isDir = cursor.getInt(isDirIndex) != 0;
        }
        return new FileRecord(path, name, parent, size, link, lastModified, isDir);
    }

    /**
     * Returns true when the count of single quotes or of double quotes is odd, or when only one
     * kind of parenthesis appears. For example, "echo 'a" gives true, "f(x)" gives false and "a)"
     * gives true. Order and nesting are not checked, so ")(" gives false.
     */
    public static boolean isMalformedCommand(String command) {
        int i = 0;
        int singleQuotes = 0;
        while (i < command.length()) {
            if (command.charAt(i) == '\'') {
                singleQuotes++;
            }
            i++;
        }
        if (singleQuotes % 2 != 0) {
            return true;
        }
        int doubleQuotes = 0;
        for (int j = 0; j < command.length(); j++) {
            if (command.charAt(j) == '\"') {
                doubleQuotes++;
            }
        }
        if (doubleQuotes % 2 != 0) {
            return true;
        }
        if (command.contains("(") && !command.contains(")")) {
            return true;
        }
        if (command.contains("(") || !command.contains(")")) {
            return false;
        }
        return true;
    }

    /**
     * Each resource is released in its own try block, so a failure on one does not stop the rest.
     * Each field is nulled in finally, so isConnected and run see the connection as gone even
     * after an exception. The reader is only marked not open rather than closed.
     */
    public void closeStreams() {
        try {
            ShellWriter shellWriter = (ShellWriter) this.writerOrDelete;
            if (shellWriter != null) {
                shellWriter.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.writerOrDelete = null;
        }
        try {
            ShellReader shellReader = (ShellReader) this.reader;
            if (shellReader != null) {
                shellReader.open = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.reader = null;
        }
        try {
            ShellSession shellSession = (ShellSession) this.sessionOrInsert;
            if (shellSession != null) {
                shellSession.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.sessionOrInsert = null;
        }
        try {
            Socket socket = (Socket) this.socket;
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.socket = null;
        }
    }

    /**
     * Result codes: 404 with a message for a malformed command or for any exception from execute,
     * and -1 when the socket, writer or reader is missing or the writer is closed. Nothing is sent
     * in either failure case.
     */
    public AdbResult run(String command) {
        AdbResult result = new AdbResult();
        if (isMalformedCommand(command)) {
            Log.e("", command);
            result.code = 404;
            result.message = "输入的命令格式有错";
            result.lines.add("输入的命令格式有错");
            return result;
        }
        if (this.socket == null || this.writerOrDelete == null || ((ShellWriter) this.writerOrDelete).closed || this.reader == null) {
            result.code = -1;
            result.lines.add("");
            return result;
        }
        try {
            return execute(command);
        } catch (Exception e) {
            result.code = 404;
            result.message = "";
            result.lines.add(result.message);
            return result;
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // In the shell role, the connection is closed before the copy is made.
        switch (this.kind) {
            case 1:
                closeStreams();
                return super.clone();
            default:
                return super.clone();
        }
    }

    /**
     * Keys live in the key path plus "key/", with a slash added when missing; for example,
     * "/data/x" gives "/data/x/key/privateKey" and "/data/x/key/publicKey". A new 2048-bit RSA
     * pair is generated and written whenever either file is missing or empty. Otherwise both files
     * are loaded. Any exception, including a failed write, returns null.
     */
    public RsaKeys loadOrCreateKeyPair() {
        String str = (String) this.keyPathOrDeleteTree;
        if (!str.endsWith("/")) {
            str = str + "/";
        }
        String keyDir = str + "key/";
        if (!new File(keyDir).exists()) {
            new File(keyDir).mkdirs();
        }
        File privateKeyFile = new File(keyDir + "privateKey");
        File publicKeyFile = new File(keyDir + "publicKey");
        try {
            if (!privateKeyFile.exists() || !publicKeyFile.exists() || publicKeyFile.length() <= 0 || privateKeyFile.length() <= 0) {
                DialogAction dialogAction = new DialogAction(24);
                RsaKeys rsaKeys = new RsaKeys();
                KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA");
                instance.initialize(2048);
                rsaKeys.keyPair = instance.genKeyPair();
                rsaKeys.encoder = dialogAction;
                FileOutputStream privateKeyOut = new FileOutputStream(privateKeyFile);
                FileOutputStream publicKeyOut = new FileOutputStream(publicKeyFile);
                privateKeyOut.write(rsaKeys.keyPair.getPrivate().getEncoded());
                publicKeyOut.write(rsaKeys.keyPair.getPublic().getEncoded());
                privateKeyOut.close();
                publicKeyOut.close();
                return rsaKeys;
            }
            return RsaKeys.load(new TaskRunner(11), privateKeyFile, publicKeyFile);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the kind 3 statement held in writerOrDelete, so only the MyDb-built instance can call
     * this. The statement is released even if the delete or the transaction throws.
     */
    public void deletePath(String path) {
        MyDb myDb = (MyDb) this.listenerOrDb;
        myDb.assertNotMainThread();
        FileListStatements fileListStatements = (FileListStatements) this.writerOrDelete;
        CompiledStatement statement = fileListStatements.acquire();
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        try {
            myDb.beginTransaction();
            try {
                statement.executeUpdateDelete();
                myDb.setTransactionSuccessful();
            } finally {
                myDb.endTransaction();
            }
        } finally {
            fileListStatements.release(statement);
        }
    }

    /**
     * Binds the same path to both parameters of the kind 5 statement, so the row for the path and
     * every row under it go together. For example, "/a" deletes "/a" and "/a/b" but not "/ab". In
     * SQLite, a % or _ inside the path also acts as a LIKE wildcard.
     */
    public void deleteTree(String path) {
        MyDb myDb = (MyDb) this.listenerOrDb;
        myDb.assertNotMainThread();
        FileListStatements fileListStatements = (FileListStatements) this.keyPathOrDeleteTree;
        CompiledStatement statement = fileListStatements.acquire();
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        if (path == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, path);
        }
        try {
            myDb.beginTransaction();
            try {
                statement.executeUpdateDelete();
                myDb.setTransactionSuccessful();
            } finally {
                myDb.endTransaction();
            }
        } finally {
            fileListStatements.release(statement);
        }
    }

    /**
     * Synchronized, so commands on one instance never interleave their output. Before sending, an
     * empty write and a 60 ms pause are followed by reads until three reads return nothing, so
     * earlier output is not mistaken for this command's result. Errors in these preparation steps
     * are ignored.
     */
    public AdbResult execute(String command) throws IOException, InterruptedException {
        AdbResult result;
        synchronized (this) {
            try {
                ((ShellWriter) this.writerOrDelete).writeBytes(new byte[0]);
                Thread.sleep(60L);
            } catch (Exception e) {
            }
            // Drain leftover output until three empty reads in a row
            try {
                byte[] buffer = new byte[6666];
                int emptyReads = 0;
                do {
                    if (((ShellReader) this.reader).read(buffer) <= 0) {
                        emptyReads++;
                    }
                } while (emptyReads < 3);
            } catch (Exception e) {
            }
            Log.e("", command);
            ((ShellWriter) this.writerOrDelete).writeLine(command + "\n");
            Log.e("", command);
            result = readResponse(command.startsWith("") ? 3000000 : (!command.startsWith("") && !command.startsWith("")) ? command.startsWith("") ? 3000002 : 40000 : 3000001, command);
        }
        return result;
    }

    /**
     * The compiled statement is released before the transaction ends. An exception from the insert
     * skips setTransactionSuccessful, so endTransaction rolls back.
     */
    public void insertEntry(FileRecord record) {
        MyDb myDb = (MyDb) this.listenerOrDb;
        myDb.assertNotMainThread();
        myDb.beginTransaction();
        try {
            FileListStatements fileListStatements = (FileListStatements) this.sessionOrInsert;
            CompiledStatement statement = fileListStatements.acquire();
            try {
                FileListStatements.bind(statement, record);
                statement.executeInsert();
            } finally {
                fileListStatements.release(statement);
            }
            myDb.setTransactionSuccessful();
        } finally {
            myDb.endTransaction();
        }
    }

    /**
     * Uses the same four checks that run uses before sending a command.
     */
    public boolean isConnected() {
        return !(this.socket == null || this.writerOrDelete == null || ((ShellWriter) this.writerOrDelete).closed || this.reader == null);
    }

    /**
     * The list is sized from the cursor count up front. The cursor is closed on both the normal
     * and the failing path, and any error is rethrown.
     */
    public ArrayList queryEntries(IndexQuery query) {
        MyDb myDb = (MyDb) this.listenerOrDb;
        myDb.assertNotMainThread();
        Cursor cursor = myDb.query(query, null);
        try {
            ArrayList list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(readEntry(cursor));
            }
            cursor.close();
            return list;
        } catch (Throwable t) {
            cursor.close();
            throw t;
        }
    }

    /**
     * Accumulates all bytes read until the output ends with a prompt or timeoutMillis passes. The
     * elapsed time is checked only at the top of each pass, so a read that blocks can extend the
     * wait.
     */
    public AdbResult readResponse(int timeoutMillis, String command) throws IOException {
        AdbResult result = new AdbResult();
        long startTime = System.currentTimeMillis();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[6666];
        int emptyReads = 0;
        boolean promptSeen = false;
        do {
            if (System.currentTimeMillis() - startTime > timeoutMillis) {
                Log.e("",
                        ListenerUtils.builder("", command, "")
                        .append(System.currentTimeMillis() - startTime).append("")
                        .append(new String(output.toByteArray(), Charset.forName("UTF-8"))).toString());
                break;
            }
            int read = ((ShellReader) this.reader).read(buffer);
            Log.e("", "" + read);
            // After more than two empty reads in a row, each further empty read sleeps 200 ms to
            // avoid spinning. Any data resets the count.
            if (read <= 0) {
                if (++emptyReads > 2) {
                    try {
                        Thread.sleep(200L);
                    } catch (Exception e) {
                    }
                }
            } else {
                output.write(buffer, 0, read);
                // The prompt check inspects the last five bytes, so it needs at least five
                // buffered.
                if (output.size() > 4) {
                    byte[] bytes = output.toByteArray();
                    Log.e("", new String(bytes, Charset.forName("UTF-8")));
                    int length = bytes.length;
                    Log.e("", ((int) bytes[length - 1]) + "," + ((int) bytes[length - 2]) + "," + ((int) bytes[length - 3]) + "," + ((int) bytes[length - 4]) + "," + ((int) bytes[length - 5]));
                    // The output is complete once it ends with a shell prompt such as ":/ # "
                    if (bytes[length - 1] == 32 && (bytes[length - 2] == 38 || bytes[length - 2] == 35 || bytes[length - 2] == 36) && bytes[length - 3] == 32 && bytes[length - 4] == 47 && bytes[length - 5] == 58) {
                        emptyReads = 0;
                        promptSeen = true;
                        continue;
                    }
                }
                emptyReads = 0;
            }
        } while (!promptSeen);
        // Reaching here without a prompt means the timeout break fired. An empty write is sent,
        // and the result reports code 404 with the timeout message.
        if (!promptSeen) {
            try {
                ((ShellWriter) this.writerOrDelete).writeBytes(new byte[0]);
                Thread.sleep(60L);
            } catch (Exception e) {
            }
            result.code = 404;
            result.message = "命令执行超时";
            result.lines.add("命令执行超时");
        } else {
            byte[] bytes = output.toByteArray();
            String text = new String(bytes, Charset.forName("UTF-8"));
            // The code comes from the text after the last newline, which is the prompt line. For
            // example, "1|x:/ # " gives code 1, and a prompt without "|" gives 0. Text before "|"
            // that is not a number makes parseInt throw NumberFormatException.
            String lastLine = text.substring(text.lastIndexOf("\n") + 1);
            if (lastLine.contains("|")) {
                result.code = Integer.parseInt(lastLine.substring(0, lastLine.indexOf("|")));
            } else {
                result.code = 0;
            }
            // The output is split on newlines and the first line is dropped. The prompt line stays
            // as the last element.
            result.lines = new ArrayList(Arrays.asList(text.split("\n")));
            if (!result.lines.isEmpty()) {
                result.lines.remove(0);
            }
        }
        return result;
    }

    public long sumSizeByPath(String path) {
        // Sums only non-directory rows whose path starts with the given text, so "/a" also counts
        // files under "/ab". A prefix with no matching rows returns 0.
        QueryStatement query = QueryStatement.acquire(1, "SELECT SUM(size) FROM fileList WHERE `isDir`=0 and `path` LIKE ? || '%'");
        if (path == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, path);
        }
        MyDb myDb = (MyDb) this.listenerOrDb;
        myDb.assertNotMainThread();
        Cursor cursor = myDb.query(query, null);
        try {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * An empty key path only logs an error and returns without connecting. Otherwise the listener
     * is stored, and ShellStarter runs on the shared background executor.
     */
    public void start(ShellCommandListener listener) {
        if (((String) this.keyPathOrDeleteTree).isEmpty()) {
            Log.e("", "MyAdb中的 saveKeyPath 没有初始化");
            return;
        }
        this.listenerOrDb = listener;
        BackgroundExecutor.executor.execute(new ShellStarter(this));
    }

    /**
     * The fields get statements by kind: insert (0), update (2), delete by path (3), delete all
     * (4), delete tree (5) and delete by parent (6).
     */
    public RemoteShell(MyDb myDb) {
        this.kind = 0;
        this.listenerOrDb = myDb;
        this.sessionOrInsert = new FileListStatements(myDb, 0);
        new FileListStatements(myDb, 1);
        this.socket = new FileListStatements(myDb, 2, false);
        this.writerOrDelete = new FileListStatements(myDb, 3, false);
        this.reader = new FileListStatements(myDb, 4, false);
        this.keyPathOrDeleteTree = new FileListStatements(myDb, 5, false);
        this.handler = new FileListStatements(myDb, 6, false);
    }
}
