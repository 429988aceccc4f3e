package androidx.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.k0_2;
import androidx.leanback.widget.SearchBar;
import androidx.leanback.widget.h0_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.weltatro.appmanage.ui.AppStorageActivity;

import app.dialog.BaseDialog;
import app.dialog.IndexedItem;
import app.dialog.MultiFileDialog;
import app.download.KeyValuePair;
import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;
import app.handler.MessageHandler;
import app.task.ViewHolderTask;
import app.util.ActionHelper;
import app.util.AppRunner;
import app.util.AppState;
import app.util.CallbackHolder;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import k0.x0_2;

import app.dispatch.x1_2;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Dispatches on taskId, and each case casts target to its own type. A taskId paired with the wrong
 * target type throws ClassCastException when run.
 */
public final class k_2 implements Runnable{

    public final int taskId;

    public final Object target;

    public k_2(int taskId,Object target){
        this.taskId=taskId;
        this.target=target;
    }

    /**
     * callbackHolder is not kept. Only taskId and target are stored.
     */
    public k_2(ViewHolderTask target, CallbackHolder callbackHolder, int taskId) {
        this.taskId=taskId;
        this.target = target;
    }


    /**
     * Collects column 0 of every log row flagged invalidated = 1. A non-empty result requires g to
     * be set, and g is then run through G() before returning.
     */
    public l6.i_2 getInvalidatedTableIds() {
                    i1.h_2 tracker=(i1.h_2) target;
                    l6.i_2 tableIds = new l6.i_2();
                    Cursor cursor = tracker.a.p(new a2.d_2("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
                    try {
                        while (cursor.moveToNext()) {
                            tableIds.add(cursor.getInt(0));
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            android.support.v4.media.session.a_2.n(cursor, th);
                        }
                    }
                    android.support.v4.media.session.a_2.n(cursor, null);
                    l6.i_2 invalidatedIds = n5.a_2.b(tableIds);
                    if (!invalidatedIds.a.isEmpty()) {
                        if (((i1.h_2) target).g == null) {
                            throw new IllegalStateException("Required value was null.".toString());
                        }
                        m1.j_2 statement = ((i1.h_2) target).g;
                        if (statement == null) {
                            throw new IllegalArgumentException("Required value was null.".toString());
                        }
                        statement.G();
                    }

                    return invalidatedIds;
    }


    @Override
    public void run() {
        switch (taskId){
            case 0:
                try {
                    p_2.d((p_2) target);
                } catch (IllegalStateException e) {
                    // Only these two exact messages are swallowed. Any other message, including a
                    // null one, is rethrown unchanged.
                    if (!TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw e;
                    }
                } catch (NullPointerException e2) {
                    if (!TextUtils.equals(e2.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e2;
                    }
                }
                break;
            case 1:
                androidx.fragment.app.n_2 dialog = (androidx.fragment.app.n_2) target;
                dialog.X.onDismiss(dialog.f0);
                break;
            case 2:
                androidx.fragment.app.r_2 fragment = (androidx.fragment.app.r_2) target;
                if (fragment.I != null) {
                    fragment.d().getClass();
                }
                break;
            case 3:
                ((k0_2) target).x(true);
                break;
            case 4:
                ((androidx.leanback.widget.r_2) target).requestLayout();
                break;
            case 5:
                SearchBar searchBar = (SearchBar) ((h0_2) target).b;
                searchBar.j = true;
                searchBar.b.requestFocus();
                break;
            case 6:
                com.bumptech.glide.m_2 request = (com.bumptech.glide.m_2) target;
                request.c.c(request);
                break;
            case 7:
                e3.f_2 callback = (e3.f_2) target;
                callback.b = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) callback.e;
                s0.d_2 dragHelper = behavior.M;
                // When the drag helper exists and f() is true, the callback runs again with the
                // same state c_2. Otherwise, the behavior is moved to c_2 only while L equals 2.
                if (dragHelper != null && dragHelper.f()) {
                    callback.f(callback.c_2);
                } else if (behavior.L == 2) {
                    behavior.C(callback.c_2);
                }
                break;
            case 8:
                h.g drawable = (h.g) target;
                // invalidateSelf follows so the drawable redraws with the new state.
                drawable.a(true);
                drawable.invalidateSelf();
                break;
            case 9: {
                // Looks up the public IP and its location, falling back to a second service on failure
                a2.d_2  container=(a2.d_2) target;
                try {
                    KeyValuePair keyValuePair;
                    x4.e_2 httpCall = new w4.a_2("https://qifu.baidu.com/ip/local/geo/v1/district");
                    httpCall.i.b("Referer", "https://qifu.baidu.com/home");
                    httpCall.i.b("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");

                    Response execute = httpCall.a();
                    a4.f_2 asJsonObject;

                    // Each failure path throws, so the catch below runs the fallback lookup. This
                    // includes a non-2xx status, a null body, a body without "Success"
                    // (case-sensitive), and a missing JSON field.
                    if (execute.isSuccessful()) {
                        ResponseBody body = execute.body();
                        if (body != null) {
                            String string = body.string();
                            if (string.contains("Success")) {
                                a4.f_2 asJsonObject2 = com.bumptech.glide.c.Y(string).d();
                                 asJsonObject = asJsonObject2.j("data").d();
                                // The pair's value joins five location fields with single spaces.
                                // For example, fields A, B, C, D and E become "A B C D E".
                                keyValuePair = new KeyValuePair(asJsonObject2.j("ip").e(), asJsonObject.j("country").e() + " " + asJsonObject.j("prov").e() + " " + asJsonObject.j("city").e() + " " + asJsonObject.j("district").e() + " " + asJsonObject.j("owner").e());
                                Message obtain = Message.obtain();
                                obtain.what = 100;
                                obtain.obj = keyValuePair;
                                ((MessageHandler) container.c_2).sendMessage(obtain);
                                // Leaves the switch once the first lookup has been delivered, so
                                // the fallback never runs after a success.
                                break;
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            throw new Exception("请求失败");
                        }
                    }
                    throw new Exception("请求失败");
                } catch (Exception exception) {
                    // Throws NullPointerException if the container is null, before any request is
                    // made.
                    container.getClass();
                    String str;
                    a4.f_2 asJsonObject;
                    KeyValuePair pair=new KeyValuePair();
                    // The fallback makes two independent requests. A failure in one only replaces
                    // its own half of the pair with the fixed text, and exactly one message with
                    // what = 100 is always sent.
                    try {
                        x4.e_2 httpCall = (new w4.a_2("https://www.ipplus360.com/getIP"));
                        httpCall.i.b("Referer", "https://www.ipplus360.com/");
                        httpCall.i.b("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");
                        Response execute = httpCall.a();
                        if (execute.isSuccessful()) {
                            ResponseBody body = execute.body();
                            if (body != null) {
                                str = body.string();
                                // The fallback service checks for lowercase "success", unlike the
                                // first request. The code must also equal 200 before data is used.
                                if (!str.contains("success")) {
                                    throw new Exception("请求失败");
                                }
                                asJsonObject = com.bumptech.glide.c.Y(str).d();
                                if (asJsonObject.j("code").b() == 200) {
                                    pair.key = asJsonObject.j("data").e();
                                } else {
                                    pair.key = "查询失败";
                                }
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            throw new Exception("请求失败");
                        }
                    } catch (Exception e) {
                        pair.key = "查询失败";
                    }

                    try {
                        x4.e_2 httpCall = (new w4.a_2("https://www.ipplus360.com/getLocation"));
                        httpCall.i.b("Referer", "https://www.ipplus360.com/");
                        httpCall.i.b("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");
                        Response execute = httpCall.a();
                        if (execute.isSuccessful()) {
                            ResponseBody body = execute.body();
                            if (body != null) {
                                str = body.string();
                                if (!str.contains("success")) {
                                    throw new Exception("请求失败");
                                }
                                a4.f_2  jsonObject = com.bumptech.glide.c.Y(str).d();
                                if (jsonObject.j("code").b() == 200) {

                                    pair.value = jsonObject.j("data").e();
                                } else {
                                    pair.value = "查询失败";
                                }
                            } else {
                                throw new Exception("请求失败");
                            }
                        } else {
                            throw new Exception("请求失败");
                        }
                    } catch (Exception e3) {
                        pair.value = "查询失败";
                    }
                    Message message = Message.obtain();
                    message.what = 100;
                    message.obj = pair;
                    ((MessageHandler) container.c_2).sendMessage(message);
                }
                break;
            }
            case 10: {
                // Collects the invalidated tables under the read lock, then notifies the observers
                Lock lock = ((i1.h_2) target).a.h.readLock();
                v6.d_2.d("readWriteLock.readLock()", lock);
                lock.lock();
                Set invalidatedIds;
                try {
                    // Returns without notifying anyone unless a() is true, flag e was true and is
                    // atomically reset to false here, and n() is false. compareAndSet lets only
                    // one run consume a pending refresh. The finally block still releases the lock
                    // on this return.
                    if (!((i1.h_2) target).a() || !((i1.h_2) target).e.compareAndSet(true, false) || ((i1.h_2) target).a.n()) {
                        return;
                    }
                    m1.c database2 =((i1.h_2) target).a.k().B();
                    database2.G();
                    // T runs only when getInvalidatedTableIds returns normally. M runs on every
                    // path, including when the query throws.
                    try {
                        invalidatedIds= getInvalidatedTableIds();
                        database2.T();
                    } finally {
                        database2.M();
                    }
                } catch (IllegalStateException e4) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e4);
                    invalidatedIds = k6.o_2.a;
                } catch (SQLiteException e5) {
                    Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", e5);
                    invalidatedIds = k6.o_2.a;
                } finally {
                    lock.unlock();
                    ((i1.h_2) target).getClass();
                }
                // Observers are called after the read lock is released, one at a time, while
                // holding the monitor of invalidationTracker.i.
                if (!invalidatedIds.isEmpty()) {
                    i1.h_2 invalidationTracker = (i1.h_2) target;
                    synchronized(invalidationTracker.i) {
                        Iterator it = invalidationTracker.i.iterator();
                        while (true) {
                            n.b_2 entries = (n.b_2) it;
                            if (!entries.hasNext()) {
                                break;
                            }
                            ((i1.g) ((Map.Entry) entries.next()).getValue()).a(invalidatedIds);
                        }
                    }
                }
                break;
            }
            case 11:
                x1_2 listView=(x1_2) target;
                listView.l_3 = null;
                // The drawable state is recomputed after l_3 is cleared.
                listView.drawableStateChanged();
                break;
            case 12:
                ActionMenuView actionMenuView = ((Toolbar) target).a;
                if (actionMenuView != null) {
                    l.j_2 presenter = actionMenuView.t;
                    if (presenter != null) {
                        presenter.l();
                        break;
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            case 13:
                ((BaseDialog) target).applyLayout(false);
                break;
            case 14:
                MultiFileDialog multiFileDialog=(MultiFileDialog) target;
                FileItem item = null;
                for (int i = 0; i < multiFileDialog.items.size(); i++) {
                    item = (FileItem)multiFileDialog.items.get(i);
                    // Each item's status is posted with its index before the work and again after
                    // it. A new IndexedItem is made for each message.
                    item.status = h_2.m(new StringBuilder(), multiFileDialog.path, "中");
                    Message msg = Message.obtain();
                    IndexedItem indexed = new IndexedItem();
                    indexed.index = i;
                    indexed.item = item;
                    msg.what = 0;
                    msg.obj = indexed;
                    multiFileDialog.handler.sendMessage(msg);
                    // Installation runs only for the install path. The installer is opened for
                    // manual confirmation when manualInstall is set or when v_2.x() is false.
                    if (multiFileDialog.path.equals("安装")) {
                        if (!AppState.current.manualInstall) {
                            AppRunner.instance.getClass();
                            if (androidx.emoji2.text.v_2.x()) {
                                item.status = androidx.emoji2.text.v_2.B(item.path).c;
                            } else {
                                item.status = "请手动确认";
                                ActionHelper.openInstaller(multiFileDialog.context, item.path);
                            }
                        } else {
                            item.status = "请手动确认";
                            ActionHelper.openInstaller(multiFileDialog.context, item.path);
                        }
                        Message msg1 = Message.obtain();
                        IndexedItem data = new IndexedItem();
                        data.index = i;
                        data.item= item;
                        msg1.what = 0;
                        msg1.obj = data;
                        multiFileDialog.handler.sendMessage(msg1);
                    }
                }
                // Sent once after every item has been handled, including when the list is empty.
                multiFileDialog.handler.sendEmptyMessage(100);
                break;
            case 15:
                o0.g scroller = (o0.g) this.target;
                if (scroller.o) {
                    // The first step after a start resets both timestamps to now, sets g_2 to -1
                    // and sets h to 0.5.
                    if (scroller.m) {
                        scroller.m = false;
                        o0.a_2 startState = scroller.a;
                        startState.e = AnimationUtils.currentAnimationTimeMillis();
                        startState.g_2 = -1;
                        startState.f = startState.e;
                        startState.h = 0.5f;
                    }
                    o0.a_2 checkState = scroller.a;
                    // Stops once the end time g_2 is set and now is past g_2 + i, or once e()
                    // reports false. Clearing o keeps the run from being rescheduled.
                    if (checkState.g_2 > 0 && AnimationUtils.currentAnimationTimeMillis() > checkState.g_2 + checkState.i || !scroller.e()) {
                        scroller.o = false;
                        break;
                    } else {
                        if (scroller.n) {
                            scroller.n = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // Action 3 is ACTION_CANCEL. The cancel event is sent to view c only
                            // once per run, and the event is recycled straight after.
                            MotionEvent obtain = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                            scroller.c.onTouchEvent(obtain);
                            obtain.recycle();
                        }
                        o0.a_2 deltaState = scroller.a;
                        // A zero timestamp means the start state was never set. The elapsed time
                        // would be meaningless, so this throws instead.
                        if (deltaState.f == 0) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = deltaState.a(currentAnimationTimeMillis);
                        long elapsed = currentAnimationTimeMillis - deltaState.f;
                        deltaState.f = currentAnimationTimeMillis;
                        // The delta is elapsed * (4v - 4v²) * d, truncated to int; the middle
                        // factor is 0 at v = 0 and v = 1 and peaks at 1 when v = 0.5. For example,
                        // v = 0.5, elapsed = 16 and d = 2 give 16 * 1 * 2 = 32.
                        int delta = (int) ((elapsed * ((value * 4.0f) + (-4.0f * value * value))) * deltaState.d);
                        if (Build.VERSION.SDK_INT >= 19) {
                            o0.h_2.b(scroller.q, delta);
                        } else {
                            // The legacy path moves the list by shifting its first child's top by
                            // -delta. It does nothing when no position is visible or there is no
                            // child.
                            int firstVisiblePosition = scroller.q.getFirstVisiblePosition();
                            if (firstVisiblePosition != -1) {
                                View childAt = scroller.q.getChildAt(0);
                                if (childAt != null) {
                                    scroller.q.setSelectionFromTop(firstVisiblePosition, childAt.getTop() - delta);
                                }
                            }
                        }
                        View view = scroller.c;
                        WeakHashMap weakHashMap = x0_2.a;
                        // Passes this same runnable to k0.g0_2.m with the view, so later steps
                        // reuse this object and its taskId.
                        k0.g0_2.m(view, this);
                        break;
                    }
                }
                break;
            case 16:
                ViewHolderTask task=(ViewHolderTask) target;
                task.listener.onFinished();
                task.listener.getClass();
                break;
            case 17:
                ViewHolderTask task1=(ViewHolderTask) target;
                task1.listener.onFinished();
                task1.listener.getClass();
                break;
            case 18:
                int index;
                for (index = 0; index < AppState.current.apps.size(); index++) {
                    // Only enabled, non-system, non-hidden apps with cacheSize above 5000 get
                    // their storage refreshed.
                    if (((AppInfo) AppState.current.apps.get(index)).enabled && !((AppInfo) AppState.current.apps.get(index)).systemApp && !((AppInfo) AppState.current.apps.get(index)).hidden && ((AppInfo) AppState.current.apps.get(index)).cacheSize > 5000) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            ActionHelper.updateStorage(((AppStorageActivity) target).context, AppState.current.statsManager, (AppInfo) AppState.current.apps.get(index));
                        } else {
                            ActionHelper.updateStorageLegacy(((AppStorageActivity) target).context, (AppInfo) AppState.current.apps.get(index));
                        }
                    }
                }
                // Older releases report the sizes asynchronously, so give them time to arrive
                if (Build.VERSION.SDK_INT < 26) {
                    try {
                        Thread.sleep(1666);
                    } catch (Exception unused) {
                    }
                }
                ((AppStorageActivity) target).appList.clear();
                index = 0;
                while (index < AppState.current.apps.size()) {
                    // The same filter runs again after the refresh, so apps whose cacheSize has
                    // dropped to 5000 or below leave the list.
                    if (((AppInfo) AppState.current.apps.get(index)).enabled && !((AppInfo) AppState.current.apps.get(index)).systemApp && !((AppInfo) AppState.current.apps.get(index)).hidden && ((AppInfo) AppState.current.apps.get(index)).cacheSize > 5000) {
                        ((AppStorageActivity) target).appList.add((AppInfo) AppState.current.apps.get(index));
                    }
                    index++;
                }
                // The list is cleared, refilled and sorted before message 100 is sent, so the
                // handler sees the final order.
                Collections.sort(((AppStorageActivity) target).appList, new h0.a_2(1));
                ((AppStorageActivity) target).handler.sendEmptyMessage(100);
                break;
            case 19:
                ((View) target).setClickable(true);
                break;
            case 20:
                ((s0.d_2) target).n(0);
                break;
            case 21:
                t1.g recyclerViewTask=(t1.g) target;
                recyclerViewTask.setScrollState(0);
                recyclerViewTask.h();
                break;
            case 22:
                View view = ((TextInputLayout) target).c_2.g;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                break;
            case 23:
                // Priority 10 is THREAD_PRIORITY_BACKGROUND. It stays on this thread after the
                // wrapped runnable returns.
                android.os.Process.setThreadPriority(10);
                ((Runnable) target).run();
                break;
            default:
                // Never returns. Each reference taken from the queue goes to k, and an interrupt
                // only restores the thread's flag before the loop continues.
                while (true) {
                    try {
                        androidx.activity.result.c referenceHandler=(androidx.activity.result.c) target;
                        referenceHandler.k((y1.a_2) ((ReferenceQueue) referenceHandler.c_2).remove());
                    } catch (InterruptedException unused6) {
                        Thread.currentThread().interrupt();
                    }
                }
        }
    }
}
