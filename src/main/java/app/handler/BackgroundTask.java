/*
 * Runs one of several jobs as a Runnable, picked by kind: extracting an archive with
 * 7-Zip-JBinding, sending a fragment's checked items, clearing an app's code and data directories,
 * renaming a path with a shell mv, or writing a video thumbnail into the cache. The three Object
 * fields are untyped slots whose meaning depends on kind, and run casts them to match, so callers
 * must pair each kind with the right argument types. Results go back as Message what codes through
 * a Handler held by a CallbackHolder, or through ShellRunner.sendResult. Archive extraction
 * reports progress with what 1 and its final outcome with what 0, where an empty error text means
 * success.
 */
package app.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.exec.ShellRunner;

import app.filebrowser.AppInfo;
import app.filebrowser.FileItem;

import app.ui.FileManagerFragment;

import app.core.CallbackHolder;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.PropID;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;
import net.sf.sevenzipjbinding.simple.ISimpleInArchiveItem;

import app.util.IoUtils;

import app.core.ActionHelper;
import app.core.RuntimeState;
import app.core.CommandResult;

// 根据 kind 在后台执行不同的任务
public final class BackgroundTask implements Runnable {

    /**
     * Selects the branch in run: 0 extracts an archive, 4 sends checked items, 5 clears an app, 6
     * renames a path, and any other value makes a video thumbnail.
     */
    public final int kind;
    /**
     * For kinds 0, 4 and the default this is a CallbackHolder whose handler receives results; for
     * kinds 5 and 6 it is a ShellRunner.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;

    public BackgroundTask(Object target, Object payload, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                CallbackHolder helper = (CallbackHolder) this.target;
                // Throws NullPointerException here if target is null, before any work starts.
                helper.getClass();
                File archive = (File) this.payload; // 压缩包文件

                //生成解压目录
                String outputDir = archive.getPath().substring(0, archive.getPath().lastIndexOf("."));
                Log.e("解压到", outputDir);

                // The output directory is the archive path with its last extension removed, so
                // /sdcard/a.zip extracts into /sdcard/a; a path with no dot makes substring throw
                // before the try block.
                File dirHandle = new File(outputDir);
                // mkdir returns false when the directory already exists or its parent is missing,
                // so extraction never merges into an existing folder; that failure is reported
                // with what 0 and nothing is deleted.
                boolean created = dirHandle.mkdir();
                Handler handler = (Handler) helper.handler;
                UnzipMessage msg;
                Message msgWithType;
                if (!created) {
                    msgWithType = Message.obtain();
                    msgWithType.what = 0;
                    msg = new UnzipMessage("创建目录失败", outputDir);
                    msgWithType.obj = msg;
                    handler.sendMessage(msgWithType);
                    return;
                }
                // extra must be a password or an empty string; an empty string selects the
                // encryption check below instead of password verification.
                String password = (String) this.extra; // 解压密码
                String errorMsg = "";
                if (!archive.canRead()) {
                    msgWithType = Message.obtain();
                    msgWithType.what = 0;
                    msg = new UnzipMessage("无法读取此文件", outputDir);
                    msgWithType.obj = msg;
                    handler.sendMessage(msgWithType);
                    return;
                }
                RandomAccessFileInStream rafInStream = null;
                IInArchive inArchive = null;
                try {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(archive, "r");
                    rafInStream = new RandomAccessFileInStream(randomAccessFile);

                    ISimpleInArchiveItem[] items;
                    if (!password.isEmpty()) {
                        inArchive = SevenZip.openInArchive((ArchiveFormat) null, rafInStream, password);

                        //判断密码正确
                        items = inArchive.getSimpleInterface().getArchiveItems();
                        // Verifies the password by test-extracting one file entry larger than zero
                        // and under 1 MiB into a scratch file and comparing the written length
                        // with the entry size; folders, empty entries and larger entries are
                        // skipped. If no entry qualifies, the loop ends without any check and
                        // extraction proceeds with the given password.
                        for (ISimpleInArchiveItem item : items) {
                            String testDirPath = RuntimeState.instance.tempDir + "/压缩包密码验证";
                            File testDir = new File(testDirPath);
                            RandomAccessFile tempRaf = new RandomAccessFile(testDir, "rw");
                            // 清空上次验证留下的数据，否则文件长度不准
                            tempRaf.setLength(0);
                            RandomAccessFileOutStream testOut = new RandomAccessFileOutStream(tempRaf);

                            if (!item.isFolder() && item.getSize() > 0 && item.getSize() < 1048576) {
                                item.extractSlow(testOut, password);
                                // A matching length accepts the password and stops testing; a
                                // mismatch closes the streams, removes the freshly created output
                                // directory and reports the error with what 0.
                                if (testDir.length() == item.getSize()) {
                                    IoUtils.closeQuietly(testOut);
                                    break;
                                } else {
                                    IoUtils.closeQuietly(testOut);
                                    IoUtils.closeQuietly(rafInStream);
                                    IoUtils.closeQuietly(inArchive);
                                    ShellRunner.deletePath(outputDir);
                                    Message msgToUi = Message.obtain();
                                    msgToUi.what = 0;
                                    msg = new UnzipMessage("密码错误", outputDir);
                                    msgToUi.obj = msg;
                                    handler.sendMessage(msgToUi);
                                    return;
                                }
                            } else {
                                IoUtils.closeQuietly(testOut);
                            }
                        }
                    } else {
                        inArchive = SevenZip.openInArchive((ArchiveFormat) null, rafInStream);

                        //判断是否需要密码
                        boolean encrypted = Boolean.TRUE.equals(inArchive.getArchiveProperty(PropID.ENCRYPTED));

                        // Boolean.TRUE.equals treats a null or non-Boolean property as not
                        // encrypted. The archive-level flag is checked first, then each item's
                        // flag, since encryption can be recorded per entry; either case deletes
                        // the empty output directory and asks for a password.
                        if (encrypted) {
                            IoUtils.closeQuietly(rafInStream);
                            IoUtils.closeQuietly(inArchive);
                            ShellRunner.deletePath(outputDir);
                            Message msgToUi = Message.obtain();
                            msgToUi.what = 0;
                            msg = new UnzipMessage("需要密码", outputDir);
                            msgToUi.obj = msg;
                            handler.sendMessage(msgToUi);
                            return;
                        }

                        for (int i = 0; i < inArchive.getNumberOfItems(); i++) {
                            Object isEncryptedObj = inArchive.getProperty(i, PropID.ENCRYPTED);
                            if (Boolean.TRUE.equals(isEncryptedObj)) {
                                IoUtils.closeQuietly(rafInStream);
                                IoUtils.closeQuietly(inArchive);
                                ShellRunner.deletePath(outputDir);
                                Message msgToUi = Message.obtain();
                                msgToUi.what = 0;
                                msg = new UnzipMessage("需要密码", outputDir);
                                msgToUi.obj = msg;
                                handler.sendMessage(msgToUi);
                                return;
                            }
                        }
                        items = inArchive.getSimpleInterface().getArchiveItems();
                    }

                    //开始解压
                    Log.e("开始解压", "存档数量：" + items.length);
                    // count is incremented before each progress message, so progress is 1-based:
                    // three items send (3,1,path), (3,2,path) and (3,3,path) as total, index and
                    // path.
                    int count = 0;
                    for (ISimpleInArchiveItem item : items) {
                        count++;
                        RandomAccessFileOutStream fos = null;
                        try {
                            Message message = Message.obtain();
                            message.what = 1;
                            msg = new UnzipMessage(items.length, count, item.getPath()); // 进度更新
                            message.obj = msg;
                            handler.sendMessage(message);
                            Log.e("解压文件", "解压存档" + count + "  path：" + item.getPath() + "  size：" + item.getSize());
                            // An empty entry path is treated as a damaged or unsupported archive.
                            if (item.getPath().isEmpty()) {
                                throw new Exception("无法解压此文件，已损坏 或 不支持此格式");
                            }
                            if (item.isFolder()) {
                                File dir = new File(outputDir, item.getPath());
                                // Each entry is resolved against the output directory and rejected
                                // when its canonical path leaves it, such as an entry named ../x;
                                // rejection is handled like any other per-item error.
                                if (!isInsideDir(dirHandle, dir)) {
                                    throw new Exception("存档路径无效：" + item.getPath());
                                }
                                dir.mkdirs();
                            } else {
                                //解压文件
                                File outFile = new File(outputDir, item.getPath());
                                if (!isInsideDir(dirHandle, outFile)) {
                                    throw new Exception("存档路径无效：" + item.getPath());
                                }
                                // Parent folders are created on demand because a file entry can
                                // appear before its folder entry, or without one.
                                if (!outFile.getParentFile().exists()) {
                                    outFile.getParentFile().mkdirs();
                                }
                                RandomAccessFile rafOut = new RandomAccessFile(outFile, "rw");
                                fos = new RandomAccessFileOutStream(rafOut);
                                if (password.isEmpty()) {
                                    item.extractSlow(fos);
                                } else {
                                    item.extractSlow(fos, password);
                                    // With a password, a written length different from the entry
                                    // size counts as a wrong password and stops the whole loop;
                                    // without a password no length check is made.
                                    if (outFile.length() != item.getSize()) {
                                        IoUtils.closeQuietly(fos);
                                        errorMsg = "密码错误";
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Per-entry errors do not stop the loop: later entries are still
                            // extracted, errorMsg keeps the last error seen and is never cleared,
                            // and any error gets the whole output directory deleted at the end.
                            // Concatenating with an empty string turns a null message into the
                            // text null, hence the extra check.
                            errorMsg = "" + e.getMessage();
                            if (errorMsg.isEmpty() || errorMsg.equals("null")) {
                                errorMsg = "解压失败";
                            }
                            Log.e("解压出错", errorMsg);
                        } finally {
                            IoUtils.closeQuietly(fos);
                        }
                    }

                } catch (Exception e) {
                    // Errors while opening, checking or listing the archive land here with the
                    // same fallback message.
                    errorMsg = "" + e.getMessage();
                    if (errorMsg.isEmpty() || errorMsg.equals("null")) {
                        errorMsg = "解压失败";
                    }
                    Log.e("解压出错", errorMsg);
                } finally {
                    IoUtils.closeQuietly(rafInStream);
                    IoUtils.closeQuietly(inArchive);
                }

                // Any error, whether from one entry or from the archive as a whole, discards
                // everything extracted so far.
                if (!errorMsg.isEmpty()) {
                    ShellRunner.deletePath(outputDir);
                }

                // An empty errorMsg in this final what 0 message means the extraction succeeded.
                Message message = Message.obtain();
                message.what = 0;
                msg = new UnzipMessage(errorMsg, outputDir);
                message.obj = msg;
                handler.sendMessage(message);
                return;
            }
            case 4: {
                // 每次循环都重新读取列表，逐个发送选中的文件
                for (int i = 0; ; i++) {
                    // handler here is a FileManagerFragment; each checked item is passed to
                    // sendFilesRecursive with extra and payload as Strings, and the method returns
                    // once the index reaches the list size.
                    FileManagerFragment fragment = (FileManagerFragment) ((CallbackHolder) this.target).handler;
                    if (i >= fragment.checkedItems.size()) {
                        return;
                    }
                    FileItem file = (FileItem) fragment.checkedItems.get(i);
                    fragment.sendFilesRecursive(((String) this.extra), ((String) this.payload), file);
                }
            }
            case 5: {
                ShellRunner commands = (ShellRunner) this.target;
                Context context = (Context) this.extra;
                // Throws NullPointerException here if target is null.
                commands.getClass();
                AppInfo appInfo = (AppInfo) this.payload;

                // The app is force-stopped before any of its files are removed.
                ShellRunner.forceStop(appInfo.packageName);

                String packageName = appInfo.packageName;

                // Code directory cleanup runs only on API 19 (KitKat) and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String path = appInfo.apkPath;
                    File apkFile = new File(path);
                    String apkDir = apkFile.getParentFile().getPath();
                    try {
                        // When the APK's directory name contains the package name and holds an oat
                        // folder, the whole directory is deleted, as with a directory like
                        // /data/app/com.x-1; otherwise only its oat and lib subfolders are removed
                        // if present. Failures are ignored so the data cleanup below still runs.
                        if (!apkDir.contains(packageName) || !new File(apkDir.concat("/oat/")).exists()) {
                            String oatPath = apkDir.concat("/oat/");
                            if (new File(oatPath).exists()) {
                                ShellRunner.instance.deleteAsync(apkDir.concat("/oat"), null);
                            }
                            String libPath = apkDir.concat("/lib/");
                            if (new File(libPath).exists()) {
                                ShellRunner.instance.deleteAsync(apkDir.concat("/lib"), null);
                            }
                        } else {
                            ShellRunner.instance.deleteAsync(apkDir, null);
                        }
                    } catch (Exception e) {
                    }
                }

                // Both the data directory recorded in AppInfo and the /data/data path built from
                // the package name are deleted.
                ShellRunner.deletePath(appInfo.dataDir);
                ShellRunner.deletePath("/data/data/" + packageName);

                String externalDataPath = "";
                try {
                    // getExternalCacheDir is Android/data/<this app>/cache on external storage, so
                    // two getParentFile calls reach Android/data and the target package's folder
                    // is appended; if it returns null the exception is swallowed and the external
                    // step is skipped.
                    File cacheDir = context.getExternalCacheDir();
                    String externalDataRoot = cacheDir.getParentFile().getParentFile().getPath();
                    externalDataPath = externalDataRoot + "/" + packageName;
                } catch (Exception e2) {
                }

                if (!externalDataPath.isEmpty()) {
                    ShellRunner.deletePath(externalDataPath);
                }
                return;
            }
            case 6: {
                ShellRunner commands = (ShellRunner) this.target;
                commands.getClass();
                String path = (String) this.extra;
                String targetName = (String) this.payload;
                String originalName = new File(path).getName();

                String errorMsg = "";
                // An unchanged name skips the shell entirely and is reported as success.
                if (!originalName.equals(targetName)) {
                    String parentDir = new File(path).getParent();
                    // targetName is joined to the original parent directory, so the entry is
                    // renamed in place.
                    String newPath = parentDir + "/" + targetName;
                    // Each path is single-quoted for the shell, and every embedded quote becomes
                    // '\'' (close, escaped quote, reopen), so it's turns into 'it'\''s'.
                    String cmd = "mv '" + path.replace("'", "'\\''") + "' '" + newPath.replace("'", "'\\''") + "'";
                    CommandResult result;

                    File fileToCheck = new File(path);
                    // needsRoot decides whether mv runs through the privileged runner or the
                    // normal one.
                    if (ActionHelper.needsRoot(fileToCheck)) {
                        result = ShellRunner.runPrivileged(cmd);
                    } else {
                        result = ShellRunner.run(cmd);
                    }

                    // A nonzero exit reports the command output, replacing any read-only
                    // filesystem text with a permission message and falling back to a generic
                    // failure text when the output is empty.
                    if (result.exitCode != 0) {
                        String out = result.output();
                        if (out.contains("Read-only")) {
                            out = "无权限更改";
                        }
                        errorMsg = out;
                        if (errorMsg.isEmpty()) {
                            errorMsg = "更改失败";
                        }
                    }
                }

                // Outcome codes: 100 with a success text, 101 with the error text.
                if (errorMsg.isEmpty()) {
                    commands.sendResult(100, "更改成功");
                } else {
                    commands.sendResult(101, errorMsg);
                }
                return;
            }
            default: {
                CallbackHolder holder = (CallbackHolder) this.target;
                holder.getClass();
                // payload is a Context for its cache directory and extra is the video path;
                // thumbnails are named after the video's file name, so /sdcard/v.mp4 maps to
                // <cache>/v.mp4.jpeg.
                String cacheDir = String.valueOf(((Context) this.payload).getCacheDir());
                String videoPath = (String) this.extra;
                String name = new File(videoPath).getName();
                String thumbPath = cacheDir + "/" + name + ".jpeg";

                File thumbFile = new File(thumbPath);
                // An existing thumbnail is reused without decoding the video again.
                if (!thumbFile.exists()) {
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    FileOutputStream fos = null;
                    try {
                        retriever.setDataSource(videoPath);
                        Bitmap bitmap = retriever.getFrameAtTime();
                        fos = new FileOutputStream(thumbPath);
                        // JPEG quality 50 out of 100.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                        fos.flush();
                        fos.close();
                    } catch (Exception e) {
                        // On any failure the partial file is removed and an empty path is sent, so
                        // an empty obj means no thumbnail.
                        IoUtils.closeQuietly(fos);
                        thumbFile.delete();
                        thumbPath = "";
                    } finally {
                        try {
                            // The retriever is released whether or not a frame was read; errors
                            // from release are ignored.
                            retriever.release();
                        } catch (Exception e2) {
                        }
                    }
                }

                Message msg = new Message();
                // what 100 carries the thumbnail path, or an empty string, to the holder's
                // Handler.
                msg.what = 100;
                msg.obj = thumbPath;
                ((Handler) holder.handler).sendMessage(msg);
                return;
            }
        }
    }

    // 判断 file 是否位于 base 目录之内
    private static boolean isInsideDir(File base, File file) throws IOException {
        // Canonical paths resolve . and .. segments and symbolic links before the comparison.
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /a/out2 from matching base /a/out; the
        // base itself also counts as inside.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

    // 注意：extra 在 payload 之前，与另一个构造方法的参数顺序不同
    public BackgroundTask(Object target, String extra, String payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }
}
