package app.ui;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.weltatro.appmanage.db.MyDb;

import app.exec.BackgroundExecutor;
import app.core.AppContainer;
import app.core.AppState;
import app.core.FileScanTask;
import org.greenrobot.eventbus.EventBus;
import app.event.FileEventMessage;
import app.core.ShellResult;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Mode 0 collects readable removable mounts from three sources and posts FileEventMessage(1) when
 * done. Any other mode deletes the database row for the selected item's path.
 */
public final class StorageScanTask implements Runnable {

    public final FileManagerFragment host;
    public final int mode;

    public StorageScanTask(FileManagerFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        int i = 0;
        FileManagerFragment activity = this.host;
        switch (mode) {
            case 0:
                Context context = activity.context;
                ArrayList<String> mMountPathList = new ArrayList<>();
                StorageManager mStorageManager = (StorageManager) context.getApplicationContext()
                        .getSystemService(Context.STORAGE_SERVICE);
                // Hidden VolumeInfo API, reached through reflection
                try {
                    Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
                    Method getType = volumeInfoClazz.getMethod("getType");
                    Method getDisk = volumeInfoClazz.getMethod("getDisk");
                    Field fsPath = volumeInfoClazz.getDeclaredField("path");
                    Method getVolumes = mStorageManager.getClass().getMethod("getVolumes");
                    List<?> listVolumes = (List<?>) getVolumes.invoke(mStorageManager);
                    for (int j = 0; j < listVolumes.size(); j++) {
                        Object volumeInfo = listVolumes.get(j);
                        try {
                            int type = (Integer) getType.invoke(volumeInfo);
                            if (type == 0) {
                                Object disk = getDisk.invoke(volumeInfo);
                                if (disk == null)
                                    continue;
                                // The value comes from the path field, despite the variable name.
                                // A leading slash is added when missing.
                                String fsUuid = (String) fsPath.get(volumeInfo);
                                if (!fsUuid.contains("emulated")) {
                                    if (!fsUuid.startsWith("/"))
                                        fsUuid = "/" + fsUuid;
                                    File file = new File(fsUuid);
                                    if (file.canRead())
                                        mMountPathList.add(fsUuid);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    Log.i("TAG", "sdcardDir e " + e.getMessage());
                    e.printStackTrace();
                }
                // scanPaths acts as the "already scanning" set: each path is added once and gets
                // exactly one FileScanTask, across all three sources.
                for (String s2 : mMountPathList) {
                    if (!AppState.config.usbPaths.contains(s2)) {
                        AppState.config.usbPaths.add(s2);
                        AppContainer.instance.executor.submit(new FileScanTask(new File(s2)));
                    }
                }
                ShellResult result = BackgroundExecutor.command("df").exec();
                for (; i < result.getOutput().size(); i++) {
                    String _str = (String) result.getOutput().get(i);
                    if (_str.startsWith("/dev/fuse")) {
                        if (!_str.contains("emulated") && _str.contains("%")) {
                            // The mount point follows the usage percentage column
                            _str = _str.substring(_str.indexOf("%"));
                            _str = _str.substring(_str.indexOf("/"));
                            File tmpFile = new File(_str);
                            if (tmpFile.canRead()) {
                                if (!AppState.config.usbPaths.contains(_str)) {
                                    AppState.config.usbPaths.add(_str);
                                    AppContainer.instance.executor.submit(new FileScanTask(new File(_str)));
                                }
                            }
                        }
                    }
                }
                // Checks the fixed paths /mnt/sda/sda1 and /mnt/sda/sda2.
                for (i = 1; i < 3; i++) {
                    String sdPath = "/mnt/sda/sda" + i;
                    File sdFile = new File(sdPath);
                    try {
                        if (sdFile.canRead()&&sdFile.exists()&&sdFile.isDirectory()) {
                            if (!AppState.config.usbPaths.contains(sdPath)) {
                                AppState.config.usbPaths.add(sdPath);
                                AppContainer.instance.executor.submit(new FileScanTask(new File(sdPath)));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                EventBus.getDefault().post(new FileEventMessage(1));
                break;
            default:
                MyDb.instance.fileDao().deleteTree(activity.selectedItem.path);
                break;
        }
    }
}
