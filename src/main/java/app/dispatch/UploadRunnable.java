/*
 * Uploads one transfer row to another device as an HTTP multipart POST (kind 4). A directory row
 * is marked done and its contents are handed back to the fragment. A file row is streamed through
 * FileBody, whose writeTo reports progress as a percentage. Every status change goes through
 * setStatus, which posts to the fragment's uiHandler, sets UploadTask.status and refreshes this
 * row in taskAdapter.
 */
package app.dispatch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.filebrowser.FileItem;
import app.filebrowser.UploadTask;
import app.ui.FileManagerFragment;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadRunnable implements Runnable {
    /**
     * One static client serves every upload, so all instances share its connection pool.
     */
    public static final OkHttpClient client = new OkHttpClient();
    public final int kind;
    public final Object target;
    /**
     * The adapter position that is refreshed on each status change.
     */
    public final int row;
    public final Object task;

    public UploadRunnable(Object target, int row, Object task, int kind) {
        this.kind = kind;
        this.target = target;
        this.row = row;
        this.task = task;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 4: {
                // one transfer row: the file goes to the other device's TransferServer as
                // http://<destination>/<type folder>; a folder is queued again file by file
                FileManagerFragment frag = (FileManagerFragment) this.target;
                UploadTask upload = (UploadTask) this.task;
                File file = new File(upload.path);
                // The directory row is marked "完成" at once. Its contents go to sendFilesRecursive
                // as a FileItem built with true.
                if (file.isDirectory()) {
                    setStatus(frag, upload, "完成");
                    frag.sendFilesRecursive(upload.destination, upload.type, new FileItem(upload.name, upload.path, true));
                    return;
                }
                // The status starts as "失败" and only a successful response replaces it, so
                // exceptions and error statuses both end as "失败".
                String status = "失败";
                try {
                    HttpUrl url = HttpUrl.get("http://" + upload.destination).newBuilder().addPathSegments(upload.type).build();
                    RequestBody body = new MultipartBody.Builder()
                            .setType(MediaType.get("multipart/form-data; charset=utf-8"))
                            .addFormDataPart("file", upload.name, new FileBody(frag, upload, file))
                            .build();
                    // Try-with-resources closes the response whether or not it succeeded.
                    try (Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
                        if (response.isSuccessful()) {
                            status = "完成";
                        }
                    }
                } catch (Exception ignored) {
                }
                setStatus(frag, upload, status);
                return;
            }
        }
    }

    public final void setStatus(FileManagerFragment frag, UploadTask upload, String status) {
        // Field writes and the adapter refresh both run on uiHandler's thread.
        frag.uiHandler.post(() -> {
            upload.status = status;
            frag.taskAdapter.refreshItem(this.row);
        });
    }

    /** The file's bytes, with the row's status following the percentage sent. */
    public final class FileBody extends RequestBody {
        public final FileManagerFragment frag;
        public final UploadTask upload;
        public final File file;

        public FileBody(FileManagerFragment frag, UploadTask upload, File file) {
            this.frag = frag;
            this.upload = upload;
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            return this.file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = this.file.length(), sent = 0;
            // The percent starts at -1, so the first chunk always posts a status.
            int percent = -1;
            byte[] buffer = new byte[65536];
            try (InputStream in = new FileInputStream(this.file)) {
                // For an empty file the first read returns -1, so the division below is never
                // reached with a total of 0.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    // For example, with a total of 200000 bytes, one 65536-byte chunk gives 32.
                    // Only changed values are posted, so there are at most 101 updates.
                    int now = (int) (sent * 100 / total);
                    if (now != percent) {
                        percent = now;
                        setStatus(this.frag, this.upload, now + "%");
                    }
                }
            }
        }
    }
}
