/*
 * Extracts a zip reached as a DocumentFile in a storage-access tree and reports through the
 * Handler held by the CallbackHolder. run reads the archive twice through the ContentResolver:
 * first to count entries, then to create folders and files under a new sibling folder. It sends a
 * what=1 progress message per entry and a final what=0 message whose error text is empty on
 * success. On any failure during extraction, the output folder is deleted before that final
 * message.
 */
package app.handler;

import android.content.ContentResolver;
import android.os.Handler;
import android.os.Message;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import com.weltatro.appmanage.base.App;

import app.core.CallbackHolder;
import app.filebrowser.FileItem;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Kind 0: extracts a .zip reached through a document tree grant (item.document) into a folder of the
 * same name beside it, reporting like BackgroundTask kind 0.
 */
public final class ZipRunnable implements Runnable {
    public final CallbackHolder helper;
    public final int kind;
    public final FileItem item;

    public ZipRunnable(CallbackHolder helper, int kind, FileItem item) {
        this.helper = helper;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public void run() {
        Handler handler = (Handler) helper.handler;
        // The output name is the zip path minus its last extension, e.g. /x/a.zip gives /x/a. The
        // path must contain a dot.
        String outputDir = item.path.substring(0, item.path.lastIndexOf("."));
        DocumentFile zip = (DocumentFile) item.document;
        ContentResolver resolver = App.instance.getContentResolver();
        DocumentFile parent = zip.getParentFile();
        // Only the last name of outputDir is used, created inside the zip's parent document. A
        // missing parent or a failed create both end in the 创建目录失败 message.
        DocumentFile outDir = parent == null ? null : parent.createDirectory(new File(outputDir).getName());
        if (outDir == null) {
            send(handler, 0, new UnzipMessage("创建目录失败", outputDir));
            return;
        }
        String error = "";
        try {
            int total = 0;
            // The first pass only counts entries, so that the second pass can report progress as
            // count of total.
            try (ZipInputStream in = new ZipInputStream(resolver.openInputStream(zip.getUri()))) {
                while (in.getNextEntry() != null) {
                    total++;
                }
            }
            try (ZipInputStream in = new ZipInputStream(resolver.openInputStream(zip.getUri()))) {
                int count = 0;
                ZipEntry entry;
                while ((entry = in.getNextEntry()) != null) {
                    count++;
                    // Progress is sent before the entry is written, so the final progress message
                    // arrives while that last entry is still copying.
                    send(handler, 1, new UnzipMessage(total, count, entry.getName()));
                    String[] parts = entry.getName().split("/");
                    // last is the index of the file-name part. For the file entry a/b/c.txt, the
                    // parts are a, b and c.txt, so last is 2. For a directory entry it is
                    // parts.length, so every part is treated as a folder.
                    int last = entry.isDirectory() ? parts.length : parts.length - 1;
                    DocumentFile dir = outDir;
                    // The i < parts.length bound matters when last equals parts.length.
                    for (int i = 0; i <= last && i < parts.length; i++) {
                        // A .. part aborts the whole extraction, so no entry can climb above
                        // outDir.
                        if (parts[i].equals("..")) {
                            throw new Exception("存档路径无效：" + entry.getName());
                        }
                        // Empty and . parts, which come from leading or doubled slashes, add no
                        // folder level and are skipped.
                        if (parts[i].isEmpty() || parts[i].equals(".")) {
                            continue;
                        }
                        if (i < last) {
                            // An existing folder is reused, so entries that share a prefix land in
                            // the same folder.
                            DocumentFile next = dir.findFile(parts[i]);
                            dir = next != null ? next : dir.createDirectory(parts[i]);
                        } else {
                            // The MIME type is derived from the file extension and falls back to
                            // application/octet-stream when none is known.
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(parts[i]));
                            DocumentFile file = dir.createFile(type != null ? type : "application/octet-stream", parts[i]);
                            try (OutputStream out = resolver.openOutputStream(file.getUri())) {
                                // Reading from the ZipInputStream stops at the end of the current
                                // entry, so only that entry's bytes are copied.
                                copy(in, out);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Prefixing with an empty string turns a null message into the text null, so both null
            // and empty messages become 解压失败.
            error = "" + e.getMessage();
            if (error.isEmpty() || error.equals("null")) {
                error = "解压失败";
            }
            // Removes the output folder that was created for this extraction.
            outDir.delete();
        }
        // Sent after success and failure alike; an empty error means success.
        send(handler, 0, new UnzipMessage(error, outputDir));
    }

    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buffer = new byte[8192];
        int read;
        // Copies in 8 KB chunks until read returns -1 at the end of the entry.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }

    private static void send(Handler handler, int what, UnzipMessage message) {
        // what is 0 for the result and 1 for a progress step; the UnzipMessage travels in obj.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = message;
        handler.sendMessage(msg);
    }
}
