/*
 * Runs background work on APK files and user apps, chosen by kind. Kind 17 reads an archive's icon
 * and metadata, writes both into cacheDir/apkico and posts the icon to a listener on the main
 * thread. Kind 18 lists the native ABI folders inside an APK and reports them in a Handler
 * message. Kind 8 kills the background processes of user apps and then signals the
 * MemoryCleanDialog's handler. The target holds the callback holder or dialog, and the arg holds
 * the File or ActivityManager.
 */
package app.dispatch;

import android.app.ActivityManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import app.exec.ShellRunner;

import com.google.gson.JsonObject;

import app.core.CallbackHolder;
import app.core.AppState;
import app.dialog.MemoryCleanDialog;
import app.filebrowser.AppInfo;
import app.filebrowser.ApkIconListener;
import app.text.StringUtils;
import com.weltatro.appmanage.base.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class PackageRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public PackageRunnable(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 17: {
                // an APK row: its icon is shown, and its name, package, versions and minSdk are kept in cacheDir/apkico
                File apk = (File) this.arg;
                PackageManager pm = App.instance.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
                // If the archive cannot be parsed, nothing is written and no icon is posted, so
                // the listener gets no callback.
                if (info == null || info.applicationInfo == null) {
                    break;
                }
                // loadIcon and loadLabel read resources from these paths, so both point at the
                // archive file before those calls.
                info.applicationInfo.sourceDir = apk.getPath();
                info.applicationInfo.publicSourceDir = apk.getPath();
                final Drawable icon = info.applicationInfo.loadIcon(pm);
                // The parent folder's name is prefixed to the cache file names, which keeps
                // same-named APKs in different folders apart. For example, Download/a.apk becomes
                // "Downloada.apk.png".
                String folder = apk.getParentFile() == null ? "" : apk.getParentFile().getName();
                File dir = new File(App.instance.getCacheDir(), "apkico");
                dir.mkdirs();
                try (FileOutputStream out = new FileOutputStream(new File(dir, folder + apk.getName() + ".png"))) {
                    // A drawable with no intrinsic size reports -1, so each side is raised to at
                    // least 1 pixel.
                    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
                // A failed icon write is ignored, and the metadata file and the callback still
                // follow.
                JsonObject json = new JsonObject();
                json.addProperty("名称", String.valueOf(info.applicationInfo.loadLabel(pm)));
                json.addProperty("包名", info.packageName);
                json.addProperty("代号", info.versionName);
                json.addProperty("版本", info.versionCode);
                json.addProperty("minsdk", info.applicationInfo.minSdkVersion);
                try (FileWriter writer = new FileWriter(new File(dir, StringUtils.safeName(folder) + apk.getName() + "_info.json"))) {
                    writer.write(json.toString());
                } catch (Exception ignored) {
                }
                final ApkIconListener callback = (ApkIconListener) ((CallbackHolder) this.target).callback;
                // The icon is handed to the listener on the main looper, so onIcon runs on the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> callback.onIcon(icon));
                break;
            }
            case 18: {
                // the ABIs of an APK, from its lib/<abi>/ folders ("all" when it has no native code)
                StringBuilder abis = new StringBuilder();
                int what = 0;
                try (ZipFile zip = new ZipFile((File) this.arg)) {
                    Enumeration<? extends ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String[] parts = entries.nextElement().getName().split("/");
                        // An entry such as "lib/arm64-v8a/libx.so" splits into three parts and
                        // adds "arm64-v8a,". The comma in the search stops the same ABI being
                        // added twice.
                        if (parts.length > 2 && parts[0].equals("lib") && abis.indexOf(parts[1] + ",") < 0) {
                            abis.append(parts[1]).append(",");
                        }
                    }
                } catch (Exception e) {
                    // If the zip cannot be opened or read, the message uses what = 1, but whatever
                    // was collected before the failure is still sent.
                    what = 1;
                }
                Handler handler = (Handler) ((CallbackHolder) this.target).handler;
                // The list keeps its trailing comma, and an empty list is reported as "all".
                handler.sendMessage(handler.obtainMessage(what, abis.length() == 0 ? "all" : abis.toString()));
                break;
            }
            case 8: {
                // memory clean: background processes of the user apps are killed; the super clean
                // (the dialog's flag) also stops each of them through the runner
                MemoryCleanDialog dialog = (MemoryCleanDialog) this.target;
                ActivityManager manager = (ActivityManager) this.arg;
                String own = dialog.context.getPackageName();
                // The loop walks a copy of allApps, so changes made to the shared list during the
                // loop don't affect it.
                for (AppInfo app : new ArrayList<>(AppState.config.allApps)) {
                    // System apps and this app itself are skipped, so the cleaner never kills its
                    // own process.
                    if (app.systemApp || app.packageName.equals(own)) {
                        continue;
                    }
                    manager.killBackgroundProcesses(app.packageName);
                    if (dialog.superClean) {
                        ShellRunner.forceStop(app.packageName);
                    }
                }
                // Sent once when the loop ends, even if no app qualified.
                dialog.handler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
