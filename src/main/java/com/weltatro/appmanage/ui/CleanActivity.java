/*
 * Finds and removes junk files recorded in the fileList table of MyDb. findTempFiles picks file
 * rows whose names end in .tmp, .temp, .log or .cache. deleteEmptyDir removes, deepest first,
 * folders whose listed child folders are all gone, and deletes their rows as well. initView wires
 * the return and confirm buttons, the result list and two spinner images. It then starts an
 * Observable from CleanItemHandler on an io thread, and CleanStateObserver gets its results on the
 * main thread. onDestroy posts a FileEventMessage before it unregisters.
 */
package com.weltatro.appmanage.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.database.Cursor;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import aycj.xyz.R;

import app.base.BaseActivity;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;
import com.weltatro.appmanage.db.MyDb;

import app.core.ActionHelper;

import app.dialog.KeyNavigationListener;

import app.event.FileEventMessage;

import app.filebrowser.CleanAdapter;

import app.filelist.FileRecord;
import app.filelist.RemoteShell;

import dbsupport.QueryStatement;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;

import app.ui.CleanClickListener;
import app.ui.CleanItemHandler;
import app.ui.CleanStateObserver;

import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class CleanActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;

    public TextView confirmButton;

    public TvRecyclerView fileList;

    public TextView tipText;

    public ImageView spinnerImage1;

    public ImageView spinnerImage2;

    public ObjectAnimator spinAnimator1;

    public ObjectAnimator spinAnimator2;

    public final CleanAdapter cleanAdapter = new CleanAdapter(1);

    // Deletes the folder once every child in the file list is gone, recursing into subfolders first.
    public static boolean deleteEmptyDir(String path) {
        RemoteShell dao = MyDb.instance.fileDao();
        QueryStatement sql = QueryStatement.acquire(1, "select * from fileList where `parent`=?");
        if (path == null) {
            sql.bindNull(1);
        } else {
            sql.bindString(1, path);
        }
        MyDb db = (MyDb) dao.listenerOrDb;
        db.assertNotMainThread();
        Cursor cursor = db.query(sql, null);
        ArrayList list;
        // All rows are copied into FileRecord objects, and the cursor and statement are released
        // before any recursion, so nested calls do not stack open cursors.
        try {
            int pathIndex = cursor.getColumnIndex("path");
            int nameIndex = cursor.getColumnIndex("name");
            int parentIndex = cursor.getColumnIndex("parent");
            int sizeIndex = cursor.getColumnIndex("size");
            int linkIndex = cursor.getColumnIndex("link");
            int modifiedIndex = cursor.getColumnIndex("lastModified");
            int dirIndex = cursor.getColumnIndex("isDir");
            list = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Nullable text columns come back as null, size and lastModified are read as
                // longs, and isDir is true for any nonzero int.
                list.add(new FileRecord(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(parentIndex) ? null : cursor.getString(parentIndex), cursor.getLong(sizeIndex), cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex), cursor.getLong(modifiedIndex), cursor.getInt(dirIndex) != 0));
            }
        } finally {
            cursor.close();
            sql.release();
        }
        int removed = 0;
        for (FileRecord record : (ArrayList<FileRecord>) list) {
            if (!record.isDir || deleteEmptyDir(record.path)) {
                removed++;
            }
        }
        // A folder with no listed children has 0 of 0 removed, so it qualifies at once.
        if (removed == list.size()) {
            new File(path).delete();
            // The row is deleted only after the folder is confirmed gone on disk, which keeps the
            // table in step with the file system.
            if (!ActionHelper.fileExists(path)) {
                MyDb.instance.fileDao().deletePath(path);
                return true;
            }
        }
        return false;
    }

    public static ArrayList findTempFiles() {
        RemoteShell dao = MyDb.instance.fileDao();
        // LOWER makes the suffix match case-blind, so both a.LOG and b.Tmp are found. isDir=0
        // keeps out folders whose names end the same way.
        QueryStatement sql = QueryStatement.acquire(0, "SELECT * FROM fileList WHERE isDir=0 and (LOWER(name) LIKE '%.tmp' or LOWER(name) LIKE '%.temp' or LOWER(name) LIKE '%.log' or LOWER(name) LIKE '%.cache')");
        MyDb db = (MyDb) dao.listenerOrDb;
        db.assertNotMainThread();
        Cursor cursor = db.query(sql, null);
        try {
            int pathIndex = cursor.getColumnIndex("path");
            int nameIndex = cursor.getColumnIndex("name");
            int parentIndex = cursor.getColumnIndex("parent");
            int sizeIndex = cursor.getColumnIndex("size");
            int linkIndex = cursor.getColumnIndex("link");
            int modifiedIndex = cursor.getColumnIndex("lastModified");
            int dirIndex = cursor.getColumnIndex("isDir");
            ArrayList records = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                records.add(new FileRecord(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex), cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex), cursor.isNull(parentIndex) ? null : cursor.getString(parentIndex), cursor.getLong(sizeIndex), cursor.isNull(linkIndex) ? null : cursor.getString(linkIndex), cursor.getLong(modifiedIndex), cursor.getInt(dirIndex) != 0));
            }
            // The finally block still closes the cursor and releases the statement after this
            // return.
            return records;
        } finally {
            cursor.close();
            sql.release();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_clean;
    }

    @Override
    public final void initView() {
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.v_btn_return)).setOnClickListener(new CleanClickListener(this, 0));
        this.tipText = (TextView) findViewById(R.id.v_text_ts);
        this.confirmButton = (TextView) findViewById(R.id.v_btn_yes);
        // The confirm button takes the first focus, so the D-pad starts there.
        this.confirmButton.requestFocus();
        this.confirmButton.setOnClickListener(new CleanClickListener(this, 1));
        this.confirmButton.setOnKeyListener(new KeyNavigationListener(this, 2));
        this.fileList = (TvRecyclerView) findViewById(R.id.v_list);
        this.fileList.setLayoutManager(new V7LinearLayoutManager(this.activity, 1, false));
        this.fileList.setAdapter(this.cleanAdapter);
        this.fileList.setOnInBorderKeyEventListener(new CleanItemHandler(this, 0));
        this.cleanAdapter.itemClickListener = new CleanItemHandler(this, 1);
        this.spinnerImage1 = (ImageView) findViewById(R.id.v_dh_bj1);
        this.spinnerImage2 = (ImageView) findViewById(R.id.v_dh_bj2);
        // Each spinner turns a full 360 degrees every 700 ms at constant speed, until stopped.
        this.spinAnimator1 = ObjectAnimator.ofFloat(this.spinnerImage1, "rotation", new float[]{0.0f, 360.0f});
        this.spinAnimator1.setDuration(700);
        this.spinAnimator1.setInterpolator(new LinearInterpolator());
        this.spinAnimator1.setRepeatCount(ValueAnimator.INFINITE);
        this.spinAnimator2 = ObjectAnimator.ofFloat(this.spinnerImage2, "rotation", new float[]{0.0f, 360.0f});
        this.spinAnimator2.setDuration(700);
        this.spinAnimator2.setInterpolator(new LinearInterpolator());
        this.spinAnimator2.setRepeatCount(ValueAnimator.INFINITE);
        // The CleanItemHandler source runs on an io thread, and CleanStateObserver receives on the
        // main thread. The true passed to observeOn delays an error until the items already queued
        // have been delivered.
        Observable.create(new CleanItemHandler(this, 2)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), true).subscribe(new CleanStateObserver(this, 0));
    }

    @Override
    public final void onDestroy() {
        // The event goes out while the bus is still registered, so other subscribers hear it as
        // this screen closes; 10 is passed as is.
        EventBus.getDefault().post(new FileEventMessage(10));
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(String event) {
    }
}
