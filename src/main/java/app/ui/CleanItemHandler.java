/*
 * Builds a storage-cleanup list for CleanActivity, carries out the cleanup, and handles the list's
 * clicks and edge key presses. As an RxJava source, subscribe runs one of two branches fixed at
 * construction. Mode 2 scans and emits candidate entries; any other mode walks the activity's
 * cleanAdapter and cleans every checked entry. Scanning reads the file index in MyDb, the package
 * manager and the installed-app list in AppState.config. Cleaning deletes files or directories,
 * then removes their index rows so the index stays in step with disk. Clicks and cleaning both
 * change the CleanItem objects held by cleanAdapter, so a clean pass acts on whatever checks the
 * user left.
 */
package app.ui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import app.exec.ShellRunner;

import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.AppConfig;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.AppState;
import app.core.DeviceEnv;
import app.exec.BackgroundExecutor;
import app.filebrowser.AppInfo;
import app.filebrowser.CleanAdapter;
import app.filebrowser.CleanItem;
import app.filelist.FileRecord;
import app.model.IndexQuery;
import app.util.ListUtils;

import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.weltatro.appmanage.db.MyDb;
import com.weltatro.appmanage.ui.CleanActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * One instance acts as click listener, border key listener and Observable source; because mode is
 * final, a scan and a clean each need their own instance.
 */
public final class CleanItemHandler implements TvRecyclerView.OnInBorderKeyEventListener, ItemClickListener, ObservableOnSubscribe<Object> {
   public final CleanActivity activity;
   /**
    * 2 selects the scan branch of subscribe; every other value selects the clean branch.
    */
   public final int mode;

   public CleanItemHandler(CleanActivity activity, int mode) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public void onItemClick(ItemAdapter itemAdapter, View view, int position) {
      CleanAdapter adapter = this.activity.cleanAdapter;
      CleanItem item = (CleanItem)ListUtils.getItem(position, adapter.items);
      // XOR with true flips the flag, and the row is redrawn at once, so the toggle shows before
      // any group propagation below.
      item.checked ^= true;
      adapter.notifyItemChanged(position);
      // A group header passes its checked state on to every file of the same storage
      if(item.title.startsWith("\u5b89\u88c5\u6b8b\u7559")) {
         // The internal-storage header's summary begins with this literal and the USB header's
         // does not, which tells which group was clicked.
         boolean internal = item.summary.startsWith("\u5185\u90e8\u5b58\u50a8");
         DeviceEnv env = ActionHelper.deviceEnv;
         int index = 0;
         // Internal entries are those whose path lies under the device storage path, and the other
         // branch takes every remaining non-empty path, which covers the USB group. Example: with
         // storage "/sdcard", "/sdcard/a.apk" follows the internal header and "/mnt/usb/b.apk"
         // follows the USB header.
         if(internal) {
            for(; index < adapter.getItemCount(); index++) {
               CleanItem other = (CleanItem)ListUtils.getItem(index, adapter.items);
               // Entries with an empty path are skipped, so only entries that were given a path
               // follow the header's new state.
               if(!other.path.isEmpty() && other.path.startsWith(env.getStoragePath())) {
                  other.checked = item.checked;
                  adapter.notifyItemChanged(index);
               }
            }
         } else {
            for(; index < adapter.getItemCount(); index++) {
               CleanItem other = (CleanItem)ListUtils.getItem(index, adapter.items);
               if(!other.path.isEmpty() && !other.path.startsWith(env.getStoragePath())) {
                  other.checked = item.checked;
                  adapter.notifyItemChanged(index);
               }
            }
         }
      }
   }

   @Override
   public void subscribe(ObservableEmitter<Object> emitter) {
      DeviceEnv env = ActionHelper.deviceEnv;
      CleanActivity activity = this.activity;
      switch(this.mode) {
      case 2: {
         // Scan: collect everything that can be cleaned
         if(!env.getStoragePath().isEmpty()) {
            ArrayList<CleanItem> list = new ArrayList<>();
            ArrayList<Object> args = new ArrayList<>();
            // The query matches non-directory index rows under the storage root whose lowercased
            // name ends in a configured extension. The path argument is added first because its
            // placeholder comes first. Example: storage "/sdcard" with extensions apk and xapk
            // gives args "/sdcard/%", "%.apk", "%.xapk" and the clause "(LOWER(name) LIKE ? OR
            // LOWER(name) LIKE ?)".
            String sql = "SELECT * FROM fileList WHERE path LIKE ? and isDir=0";
            args.add(env.getStoragePath() + "/%");
            String condition = "";
            for(String extension : (ArrayList<String>)RuntimeState.instance.extensions) {
               // A blank extension adds neither a placeholder nor an argument, which keeps the two
               // counts equal.
               if(extension.isEmpty()) {
                  continue;
               }

               if(condition.isEmpty()) {
                  condition = "LOWER(name) LIKE ?";
               } else {
                  condition = condition + " OR LOWER(name) LIKE ?";
               }
               args.add("%." + extension);
            }

            IndexQuery query = new IndexQuery(sql + " and (" + condition + ")", args.toArray());
            List records = null;
            try {
               // A failing query is swallowed and leaves records null. That is handled like an
               // empty result: the header is still emitted, with a count of zero and a total of
               // zero.
               records = MyDb.instance.fileDao().queryEntries(query);
            } catch (Exception e) {
            }

            long total;
            if(records != null && !records.isEmpty()) {
               total = 0L;
               for(FileRecord record : (List<FileRecord>)records) {
                  String path = record.path;
                  System.out.println(path);
                  // Only archives of apps that are already installed count as leftovers
                  boolean installed = false;
                  try {
                     // A null result or any exception while reading the archive drops the file. A
                     // readable archive is kept only when its package name matches an installed
                     // app.
                     PackageInfo packageInfo = RuntimeState.instance.packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                     if(packageInfo == null) {
                        continue;
                     }

                     ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                     for(AppInfo app : (ArrayList<AppInfo>)AppState.config.allApps) {
                        if(app.packageName.equals(applicationInfo.packageName)) {
                           installed = true;
                           break;
                        }
                     }
                  } catch (Exception e) {
                     continue;
                  }

                  if(!installed) {
                     continue;
                  }

                  // The size comes from the index row, not from disk, so the total reflects the
                  // index as last updated.
                  long size = record.size;
                  CleanItem leftover = new CleanItem(2, record.name, true);
                  leftover.path = path;
                  leftover.summary = "\u6587\u4ef6\u5927\u5c0f\uff1a" + FileManagerFragment.formatSize(size);
                  list.add(leftover);
                  total += size;
               }
            } else {
               total = 0L;
            }

            CleanItem header = new CleanItem(1, "\u5b89\u88c5\u6b8b\u7559(\u5b89\u88c5\u8fc7\u7684apk\u6587\u4ef6)", true);
            // The summary is built before the header is inserted at index 0, so list.size() counts
            // only the file entries; the whole group then reaches the subscriber as one List
            // emission.
            header.summary = "\u5185\u90e8\u5b58\u50a8   \u627e\u5230" + list.size() + "\u4e2a\uff0c\u5171\u5360\u7528\uff1a" + FileManagerFragment.formatSize(total);
            list.add(0, header);
            emitter.onNext(list);
         }

         AppConfig settings = AppState.config;
         // Every USB path feeds one list, one running total and one header, so files from several
         // drives appear as a single group.
         if(settings.usbPaths.size() > 0) {
            ArrayList<CleanItem> list = new ArrayList<>();
            long total = 0L;
            for(String usbPath : (ArrayList<String>)settings.usbPaths) {
               ArrayList<Object> args = new ArrayList<>();
               String sql = "SELECT * FROM fileList WHERE path LIKE ? and isDir=0";
               args.add(usbPath + "/%");
               String condition = "";
               for(String extension : (ArrayList<String>)RuntimeState.instance.extensions) {
                  if(extension.isEmpty()) {
                     continue;
                  }

                  if(condition.isEmpty()) {
                     condition = "LOWER(name) LIKE ?";
                  } else {
                     condition = condition + " OR LOWER(name) LIKE ?";
                  }
                  args.add("%." + extension);
               }

               // The query is the same as for internal storage, with the drive root as the path
               // prefix; each drive is queried separately.
               IndexQuery query = new IndexQuery(sql + " and (" + condition + ")", args.toArray());
               List records = null;
               try {
                  records = MyDb.instance.fileDao().queryEntries(query);
               } catch (Exception e) {
               }

               // The filtering rules match the internal group: an unreadable archive, or one whose
               // package is not installed, is skipped.
               if(records != null && !records.isEmpty()) {
                  for(FileRecord record : (List<FileRecord>)records) {
                     boolean installed = false;
                     try {
                        PackageInfo packageInfo = RuntimeState.instance.packageManager.getPackageArchiveInfo(record.path, PackageManager.GET_ACTIVITIES);
                        if(packageInfo == null) {
                           continue;
                        }

                        ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                        for(AppInfo app : (ArrayList<AppInfo>)AppState.config.allApps) {
                           if(app.packageName.equals(applicationInfo.packageName)) {
                              installed = true;
                              break;
                           }
                        }
                     } catch (Exception e) {
                        continue;
                     }

                     if(!installed) {
                        continue;
                     }

                     long size = record.size;
                     CleanItem leftover = new CleanItem(2, record.name, true);
                     leftover.path = record.path;
                     leftover.summary = "\u6587\u4ef6\u5927\u5c0f\uff1a" + FileManagerFragment.formatSize(size);
                     list.add(leftover);
                     total += size;
                  }
               }
            }

            CleanItem header = new CleanItem(1, "\u5b89\u88c5\u6b8b\u7559(\u5b89\u88c5\u8fc7\u7684apk\u6587\u4ef6)", true);
            header.summary = "U\u76d8   \u627e\u5230" + list.size() + "\u4e2a\uff0c\u5171\u5360\u7528\uff1a" + FileManagerFragment.formatSize(total);
            list.add(0, header);
            emitter.onNext(list);
         }

         // The remaining groups are emitted as single CleanItem objects rather than lists, so the
         // subscriber receives both kinds, in this order. The clean branch recognises them by
         // title prefix.
         RuntimeState config = RuntimeState.instance;
         // The title embeds config.androidDir, but the clean branch tests only the fixed prefix,
         // so the folder name may vary.
         String uninstallTitle = "\u5378\u8f7d\u6b8b\u7559(/" + config.androidDir + "/data)";
         CleanItem uninstallItem = new CleanItem(1, uninstallTitle, false);
         uninstallItem.summary = "";
         emitter.onNext(uninstallItem);
         String cacheTitle = "\u5e94\u7528\u7f13\u5b58(/" + config.androidDir + "/data)";
         CleanItem cacheItem = new CleanItem(1, cacheTitle, false);
         cacheItem.summary = "\u6e05\u7406\u901f\u5ea6\u6162";
         emitter.onNext(cacheItem);
         // The two root-only groups are offered only when the environment reports root.
         if(env.hasRoot()) {
            CleanItem rootCacheItem = new CleanItem(1, "\u5e94\u7528\u7f13\u5b58(/data/data)", false);
            rootCacheItem.summary = "\u9700root\uff0c\u6e05\u7406\u901f\u5ea6\u6162";
            emitter.onNext(rootCacheItem);
            CleanItem rootUninstallItem = new CleanItem(1, "\u5378\u8f7d\u6b8b\u7559(/data/app\uff0c/data/data)", false);
            rootUninstallItem.summary = "\u9700root\uff0c\u6709\u98ce\u9669(\u4e0d\u5efa\u8bae)";
            emitter.onNext(rootUninstallItem);
         }

         CleanItem redundantItem = new CleanItem(1, "\u5197\u4f59\u6587\u4ef6(tmp,temp,log,cache)", true);
         // findTempFiles runs here for the count and total, and again at clean time. The files
         // deleted can therefore differ from the numbers shown if the index changes in between.
         ArrayList redundantFiles = CleanActivity.findTempFiles();
         long redundantSize = 0L;
         for(FileRecord record : (ArrayList<FileRecord>)redundantFiles) {
            redundantSize += record.size;
         }

         redundantItem.summary = "\u53d1\u73b0" + redundantFiles.size() + "\u4e2a\u6587\u4ef6\uff0c\u603b\u5927\u5c0f\uff1a" + FileManagerFragment.formatSize(redundantSize);
         emitter.onNext(redundantItem);
         CleanItem internalDirsItem = new CleanItem(1, "\u6e05\u9664\u7a7a\u76ee\u5f55(\u5185\u90e8\u5b58\u50a8)", true);
         internalDirsItem.summary = "\u653e\u5fc3\u6e05\u7406";
         emitter.onNext(internalDirsItem);
         CleanItem usbDirsItem = new CleanItem(1, "\u6e05\u9664\u7a7a\u76ee\u5f55(USB\u8bbe\u5907)", true);
         usbDirsItem.summary = "\u653e\u5fc3\u6e05\u7406";
         emitter.onNext(usbDirsItem);
         // Query and archive failures are swallowed, so the scan ends with onComplete rather than
         // an error in those cases.
         emitter.onComplete();
         return;
      }
      default: {
         // Clean: process every checked item
         for(int i = 0; i < activity.cleanAdapter.getItemCount(); i++) {
            ItemAdapter adapter = activity.cleanAdapter;
            CleanItem item = (CleanItem)ListUtils.getItem(i, adapter.items);
            if(!item.checked) {
               continue;
            }

            // Type 2 marks single-file entries created by the scan. Each is handled on its own,
            // and its index is emitted once, after the outcome is known.
            if(item.type == 2) {
               String path = item.path;
               File file = new File(path);
               file.delete();
               // Success is judged by checking the path after delete rather than by delete's
               // return value. The index row is removed only when the file is really gone.
               if(ActionHelper.fileExists(file.getPath())) {
                  item.status = "\u5220\u9664\u5931\u8d25";
               } else {
                  item.status = "\u5df2\u5220\u9664";
                  MyDb.instance.fileDao().deletePath(item.path);
               }

               emitter.onNext(i);
               continue;
            }

            String title = item.title;
            // This test must come before the plain uninstall-leftover test, whose prefix it also
            // starts with. Likewise, the /data/data cache test precedes the general cache test,
            // and the internal empty-directory test precedes the general one. Otherwise each root
            // group would be handled as its non-root counterpart.
            if(title.startsWith("\u5378\u8f7d\u6b8b\u7559(/data/app")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               // Group entries emit their index twice, once with the in-progress summary and once
               // with the final one.
               emitter.onNext(i);
               // Without root, the summary reports the requirement and nothing is deleted.
               if(!env.hasRoot()) {
                  item.summary = "\u9700root\u6743\u9650";
               } else {
                  dataLoop:
                  for(String name : (List<String>)ShellRunner.run("ls '/data/data/'").lines) {
                     if(name.contains(" ") || name.trim().isEmpty()) {
                        continue;
                     }

                     for(AppInfo app : (ArrayList<AppInfo>)AppState.config.allApps) {
                        if(app.packageName.equals(name)) {
                           continue dataLoop;
                        }
                     }

                     BackgroundExecutor.command("rm -rf '/data/data/" + name + "'").submit(null);
                  }

                  // On SDK 21 and later, /data/app is scanned too, and a directory is kept when
                  // any installed app's apkPath starts with "/data/app/" plus its name. Example:
                  // "com.x-1" is kept for apkPath "/data/app/com.x-1/base.apk". Because this is a
                  // prefix test, a directory named "com.x" is kept by that same path.
                  if(Build.VERSION.SDK_INT >= 21) {
                     appLoop:
                     for(String name : (List<String>)ShellRunner.run("ls '/data/app/'").lines) {
                        if(name.contains(" ") || name.trim().isEmpty()) {
                           continue;
                        }

                        for(AppInfo app : (ArrayList<AppInfo>)AppState.config.allApps) {
                           if(app.apkPath.startsWith("/data/app/".concat(name))) {
                              continue appLoop;
                           }
                        }

                        BackgroundExecutor.command("rm -rf '/data/app/" + name + "'").submit(null);
                     }
                  }

                  item.summary = "\u6e05\u7406\u5b8c\u6210";
               }

               emitter.onNext(i);
            } else if(title.startsWith("\u5378\u8f7d\u6b8b\u7559")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               // Without data access, the group is still marked done, with nothing deleted.
               if(RuntimeState.instance.dataAccessible) {
                  // The external cache lives at a package folder's cache subfolder, so going up
                  // two levels gives the directory that holds one folder per package.
                  String parent = activity.context.getExternalCacheDir().getParentFile().getParent();
                  for(String line : (List<String>)ShellRunner.run("ls '" + parent + "/'").lines) {
                     if(line.trim().isEmpty()) {
                        continue;
                     }

                     // One ls line may list several names separated by one or more spaces, so each
                     // token is checked against installed packages.
                     for(String name : line.trim().split(" +")) {
                        boolean installed = false;
                        for(AppInfo app : (ArrayList<AppInfo>)AppState.config.allApps) {
                           if(app.packageName.equals(name)) {
                              installed = true;
                              break;
                           }
                        }

                        if(!installed) {
                           ShellRunner.deletePath(parent + "/" + name);
                           MyDb.instance.fileDao().deletePath(parent + "/" + name);
                        }
                     }
                  }
               }

               item.summary = "\u6e05\u7406\u5b8c\u6210";
               emitter.onNext(i);
            } else if(title.startsWith("\u5e94\u7528\u7f13\u5b58(/data/data)")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               if(!env.hasRoot()) {
                  item.summary = "\u6e05\u7406/data/data\uff0c\u9700root\u6743\u9650";
               } else {
                  // Every token containing a dot is treated as a package. The app's own package is
                  // left alone, and for each other package both cache and code_cache are removed.
                  for(String line : (List<String>)ShellRunner.run("ls '/data/data/'").lines) {
                     for(String name : line.split(" ")) {
                        if(!name.equals(RuntimeState.instance.packageName) && name.indexOf(".") != -1) {
                           String packageName = name.trim();
                           BackgroundExecutor.command("rm -rf '/data/data/" + packageName + "/cache'").submit(null);
                           BackgroundExecutor.command("rm -rf '/data/data/" + packageName + "/code_cache'").submit(null);
                        }
                     }
                  }

                  item.summary = "\u6e05\u7406\u5b8c\u6210";
               }

               emitter.onNext(i);
            } else if(title.startsWith("\u5e94\u7528\u7f13\u5b58")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               RuntimeState config = RuntimeState.instance;
               if(config.dataAccessible) {
                  // This path is built the same way as the title shown during the scan: storage
                  // root, androidDir, then data.
                  String dataDir = env.getStoragePath() + "/" + config.androidDir + "/data";
                  for(String line : (List<String>)ShellRunner.run("ls '" + dataDir + "/'").lines) {
                     for(String name : line.split(" ")) {
                        // For each dotted name, the cache subfolder is deleted on disk, and then
                        // the index rows under it are removed with deleteTree.
                        if(name.indexOf(".") != -1) {
                           String packageName = name.trim();
                           System.out.println(dataDir + "/" + packageName + "/cache");
                           ShellRunner.deletePath(dataDir + "/" + packageName + "/cache");
                           MyDb.instance.fileDao().deleteTree(dataDir + "/" + packageName + "/cache");
                        }
                     }
                  }
               }

               item.summary = "\u6e05\u7406\u5b8c\u6210";
               emitter.onNext(i);
            } else if(title.startsWith("\u5197\u4f59\u6587\u4ef6")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               // The temp-file list is queried again here. Each index row is dropped only if its
               // file no longer exists after delete.
               for(FileRecord record : (ArrayList<FileRecord>)CleanActivity.findTempFiles()) {
                  new File(record.path).delete();
                  String path = record.path;
                  if(!ActionHelper.fileExists(path)) {
                     MyDb.instance.fileDao().deletePath(path);
                  }
               }

               item.summary = "\u6e05\u7406\u5b8c\u6210";
               emitter.onNext(i);
            } else if(title.startsWith("\u6e05\u9664\u7a7a\u76ee\u5f55(\u5185\u90e8\u5b58\u50a8)")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               // The internal test clears empty directories under the storage root only. The
               // general one below walks each USB path; with no USB paths it deletes nothing but
               // still reports done.
               CleanActivity.deleteEmptyDir(env.getStoragePath());
               item.summary = "\u6e05\u7406\u5b8c\u6210";
               emitter.onNext(i);
            } else if(title.startsWith("\u6e05\u9664\u7a7a\u76ee\u5f55")) {
               item.summary = "\u6e05\u7406\u4e2d...";
               emitter.onNext(i);
               for(String usbPath : (ArrayList<String>)AppState.config.usbPaths) {
                  CleanActivity.deleteEmptyDir(usbPath);
               }

               item.summary = "\u6e05\u7406\u5b8c\u6210";
               emitter.onNext(i);
            }
         }

         // Completion is signalled only after every checked entry has been processed.
         emitter.onComplete();
         return;
      }
      }
   }

   @Override
   public boolean onInBorderKeyEvent(int direction, View view) {
      CleanActivity activity = this.activity;
      boolean handled;
      if(direction == View.FOCUS_UP) {
         ActionHelper.shakeVertical(302, view);
      } else if(direction == View.FOCUS_DOWN) {
         activity.confirmButton.requestFocus();
      } else if(direction == View.FOCUS_LEFT) {
         ActionHelper.shakeHorizontal(301, view);
      } else if(direction == View.FOCUS_RIGHT) {
         ActionHelper.shakeHorizontal(302, view);
      } else {
         handled = false;
         return handled;
      }

      handled = true;
      return handled;
   }
}
