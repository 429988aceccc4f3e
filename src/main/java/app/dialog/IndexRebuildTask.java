/*
 * Background task that runs the file DAO's shared statement once inside a transaction. It then
 * queues one FileScanTask for internal storage and one for each configured USB path.
 */
package app.dialog;

import com.weltatro.appmanage.db.MyDb;

import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.AppState;
import app.core.FileScanTask;
import app.filelist.RemoteShell;
import app.filelist.FileListStatements;
import dbsupport.SharedStatement;
import sqlite.CompiledStatement;

import java.io.File;

public final class IndexRebuildTask implements Runnable {
    @Override
    public final void run() {
        // 扫描前在事务中执行文件表语句
        RemoteShell dao = MyDb.instance.fileDao();
        MyDb database = (MyDb) dao.listenerOrDb;
        database.assertNotMainThread();
        SharedStatement statement = (FileListStatements) dao.reader;
        CompiledStatement sqlStatement = statement.acquire();
        try {
            database.beginTransaction();
            try {
                sqlStatement.executeUpdateDelete();
                // setTransactionSuccessful is reached only when the update returns normally;
                // otherwise endTransaction closes the transaction without it.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            // The outer finally returns the acquired statement even when the transaction throws,
            // so the shared statement is not left held.
            statement.release(sqlStatement);
        }
        // 默认目录
        // Scans are queued only after the transaction has ended. They start from committed data
        // and run on the shared executor, not on this thread.
        RuntimeState.instance.executor.submit(new FileScanTask(new File(ActionHelper.deviceEnv.getStoragePath())));
        // 各usb目录
        for (String path : AppState.config.usbPaths)
            RuntimeState.instance.executor.submit(new FileScanTask(new File(path)));
    }
}
