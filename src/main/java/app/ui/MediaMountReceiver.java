package app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltatro.appmanage.db.MyDb;

import org.greenrobot.eventbus.EventBus;
import app.core.AppConfig;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.AppState;
import app.core.FileScanTask;
import app.event.FileEventMessage;

import java.io.File;

public final class MediaMountReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        Log.e("插拔检测", intent.getAction() + "   " + intent.getDataString());
        String dataString = intent.getDataString();
        if (dataString == null || !dataString.startsWith("file://")) {
            return;
        }
        String mountPath = dataString.substring(7).trim();
        // An empty path, the device's own storage path and /sdcard are ignored; the next check
        // also drops /storage/emulated/0.
        if (mountPath.isEmpty() || mountPath.equals(ActionHelper.deviceEnv.getStoragePath()) || mountPath.equals("/sdcard")) {
            return;
        }
        String internalPath = "/storage/emulated/0";
        if (mountPath.equals(internalPath)) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (action.equals("android.intent.action.MEDIA_MOUNTED")) {
            AppConfig config = AppState.config;
            // The contains check keeps a repeated mount broadcast from adding the same path twice.
            if (!config.usbPaths.contains(mountPath)) {
                config.usbPaths.add(mountPath);
            }
            // The scan is submitted to the executor, so the receiver returns without waiting for
            // it to finish.
            RuntimeState.instance.executor.submit(new FileScanTask(new File(mountPath)));
            EventBus.getDefault().post(new FileEventMessage(-1, mountPath));
        } else if (action.equals("android.intent.action.MEDIA_EJECT")) {
            AppState.config.usbPaths.remove(mountPath);
            EventBus.getDefault().post(new FileEventMessage(-2, mountPath));
            // Stored entries under the ejected path are deleted after listeners have been
            // notified.
            MyDb.instance.fileDao().deleteTree(mountPath);
        }
    }
}
