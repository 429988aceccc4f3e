/*
 * Runs background storage work for the file manager fragment, chosen by mode. Mode 0 gathers
 * readable, non-emulated mount paths from three sources in turn: the hidden volume list via
 * reflection, fuse lines from df output, and two fixed /mnt/sda paths. Each path not yet in the
 * shared AppState.config.usbPaths list is added to it and gets a FileScanTask on the runtime
 * executor. A FileEventMessage is then posted on the default EventBus. Any other mode deletes the
 * database tree stored under the fragment's selected item path.
 */
package app.ui;

import android.content.Context;
import android.os.storage.StorageManager;
import android.util.Log;

import com.weltatro.appmanage.db.MyDb;

import app.exec.BackgroundExecutor;
import app.core.RuntimeState;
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

public final class StorageScanTask implements Runnable {

    /**
     * Read only inside run, so fields such as selectedItem are taken when the task runs, not when
     * it is built.
     */
    public final FileManagerFragment host;
    public final int mode;

    public StorageScanTask(FileManagerFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        int i = 0;
        FileManagerFragment fragment = this.host;
        switch (mode) {
            case 0:
                Context context = fragment.context;
                ArrayList<String> mountPaths = new ArrayList<>();
                StorageManager storageManager = (StorageManager) context.getApplicationContext()
                        .getSystemService(Context.STORAGE_SERVICE);
                // Hidden VolumeInfo API, reached through reflection
                try {
                    Class<?> volumeInfoClazz = Class.forName("android.os.storage.VolumeInfo");
                    Method getType = volumeInfoClazz.getMethod("getType");
                    Method getDisk = volumeInfoClazz.getMethod("getDisk");
                    Field fsPath = volumeInfoClazz.getDeclaredField("path");
                    // Any failure finding or calling getVolumes abandons the whole reflection
                    // pass; the df and fixed-path sources below still run.
                    Method getVolumes = storageManager.getClass().getMethod("getVolumes");
                    List<?> volumes = (List<?>) getVolumes.invoke(storageManager);
                    for (int j = 0; j < volumes.size(); j++) {
                        Object volumeInfo = volumes.get(j);
                        // A failure on one volume is swallowed so the remaining volumes are still
                        // checked.
                        try {
                            int type = (Integer) getType.invoke(volumeInfo);
                            // Only type 0 volumes that have a disk and a non-emulated, readable
                            // path are kept.
                            if (type == 0) {
                                Object disk = getDisk.invoke(volumeInfo);
                                if (disk == null)
                                    continue;
                                // A leading slash is added when missing.
                                String mountPath = (String) fsPath.get(volumeInfo);
                                if (!mountPath.contains("emulated")) {
                                    if (!mountPath.startsWith("/"))
                                        mountPath = "/" + mountPath;
                                    File file = new File(mountPath);
                                    if (file.canRead())
                                        mountPaths.add(mountPath);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception e) {
                    Log.i("TAG", "sdcardDir e " + e.getMessage());
                    e.printStackTrace();
                }
                for (String path : mountPaths) {
                    // The contains check keeps usbPaths free of duplicates, so a mount found by
                    // several sources is added and scanned once, and paths already present from
                    // earlier runs are skipped.
                    if (!AppState.config.usbPaths.contains(path)) {
                        AppState.config.usbPaths.add(path);
                        RuntimeState.instance.executor.submit(new FileScanTask(new File(path)));
                    }
                }
                // Second source: df prints one line per mounted filesystem; only /dev/fuse lines
                // that are not emulated and contain a percent sign are used.
                ShellResult result = BackgroundExecutor.command("df").exec();
                for (; i < result.getOutput().size(); i++) {
                    String line = (String) result.getOutput().get(i);
                    if (line.startsWith("/dev/fuse")) {
                        if (!line.contains("emulated") && line.contains("%")) {
                            // The mount point follows the usage percentage column
                            line = line.substring(line.indexOf("%"));
                            line = line.substring(line.indexOf("/"));
                            File mountDir = new File(line);
                            if (mountDir.canRead()) {
                                if (!AppState.config.usbPaths.contains(line)) {
                                    AppState.config.usbPaths.add(line);
                                    RuntimeState.instance.executor.submit(new FileScanTask(new File(line)));
                                }
                            }
                        }
                    }
                }
                // Third source: i is reused here to probe exactly /mnt/sda/sda1 and /mnt/sda/sda2.
                for (i = 1; i < 3; i++) {
                    String sdPath = "/mnt/sda/sda" + i;
                    File sdFile = new File(sdPath);
                    try {
                        if (sdFile.canRead()&&sdFile.exists()&&sdFile.isDirectory()) {
                            if (!AppState.config.usbPaths.contains(sdPath)) {
                                AppState.config.usbPaths.add(sdPath);
                                RuntimeState.instance.executor.submit(new FileScanTask(new File(sdPath)));
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Posted once after all three sources, whether or not anything new was found; the
                // submitted scans are not awaited.
                EventBus.getDefault().post(new FileEventMessage(1));
                break;
            default:
                // Any mode other than 0 lands here and needs fragment.selectedItem to be set,
                // since its path is read when the task runs.
                MyDb.instance.fileDao().deleteTree(fragment.selectedItem.path);
                break;
        }
    }
}
