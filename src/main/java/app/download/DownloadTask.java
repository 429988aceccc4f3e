/*
 * Runs one background job chosen by kind: either an HTTP download to a save path or a local file
 * copy. The download reports to the CallbackHolder's handler with what 1 for progress, what 0 on
 * completion and what 2 with an error string. The copy sends what 301 with the done count and file
 * name to the PasteState's handler, and records a failed copy in the shared PasteResult's
 * failures. The copy then moves one unit from the pending count to the done count. The download
 * changes the process-wide DohConfig.shared between attempts.
 */
package app.download;

import android.os.Message;
import android.util.Log;

import app.filebrowser.FileItem;
import app.handler.MessageHandler;
import app.core.CallbackHolder;
import app.core.PasteState;
import app.transfer.DohConfig;
import app.core.PasteResult;
import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The fields are read according to kind. For 0, owner is a CallbackHolder, input the URL, output
 * the referer and extra the save path. Any other value copies input to
 * output, reporting to a PasteState and a PasteResult.
 */
public final class DownloadTask implements Runnable {
    public final int kind;
    public final Object input;
    public final Object output;

    public final Object extra;
    public final Object owner;

    /**
     * Argument order differs from field order, with owner first and kind last, so callers must
     * match it for the casts in run to succeed.
     */
    public DownloadTask(Object owner, Object input, Object output, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.input = input;
        this.output = output;
        this.extra = extra;
    }

    @Override
    public void run() {
        // Counts chunks written since the last 301 message; only the copy branch uses it.
        int 变化次数;
        switch (kind) {
            case 0 -> {
                String referer = (String) output;
                String filePath = (String) extra;
                download((String) input, referer, filePath);
            }
            default -> {
                PasteState 状态 = (PasteState) owner;
                File 源文件 = (File) input;
                File 目标文件 = (File) output;
                PasteResult 进度 = (PasteResult) extra;
                变化次数 = 0;
                // Announces the file before copying; the text is the done count, three pipes, then
                // the source name, e.g. 3|||a.txt.
                Message 消息 = 状态.handler.obtainMessage();
                消息.what = 301;
                消息.obj = 状态.doneCount.get() + "|||" + 源文件.getName();
                状态.handler.sendMessage(消息);
                InputStream 输入 = null;

                FileOutputStream 输出 = null;
                BufferedInputStream 缓冲输入 = null;
                BufferedOutputStream 缓冲输出 = null;
                try {
                    //文件复制
                    try {
                        输入 = new FileInputStream(源文件);
                        输出 = new FileOutputStream(目标文件);
                    } catch (Exception 异常) {
                        // 打开失败时再试一次；输入流已打开时只重建输出流
                        if (输入 == null) {
                            输入 = new FileInputStream(源文件);
                        }
                        // If this second open fails too, the exception reaches the outer catch and
                        // the file is recorded as a failure.
                        输出 = new FileOutputStream(目标文件);
                    }
                    缓冲输入 = new BufferedInputStream(输入);
                    缓冲输出 = new BufferedOutputStream(输出);
                    // Chunks are at most 1 MiB (1048576 bytes), and each is flushed at once.
                    byte[] 缓存 = new byte[1024 * 1024];
                    int 读取;
                    while ((读取 = 缓冲输入.read(缓存)) != -1) {
                        缓冲输出.write(缓存, 0, 读取);
                        缓冲输出.flush();
                        // Pre-increment sends a progress message on the 201st chunk and then
                        // resets, so with full chunks that is about one message per 201 MiB
                        // copied.
                        if (++变化次数 > 200) {
                            Message 消息2 = 状态.handler.obtainMessage();
                            消息2.what = 301;
                            消息2.obj = 状态.doneCount.get() + "|||" + 源文件.getName();
                            状态.handler.sendMessage(消息2);
                            变化次数 = 0;
                        }
                    }
                } catch (Exception 异常3) {
                    Log.e("文件复制失败", "原因：" + 异常3.getMessage());
                    String message = 异常3.getMessage();
                    // Maps two system error texts to short Chinese messages for the failure list;
                    // other texts pass through unchanged.
                    if (message.contains("File name too long")) {
                        message = "文件名太长";
                    } else if (message.contains("Permission denied")) {
                        message = "权限不足";
                    }
                    if (message.contains("dfshfgjghjkhjkl")) {
                        if (目标文件.exists()) {
                            message = "文件被占用";
                        }
                    }
                    // Locks on the shared PasteResult so tasks running at the same time do not
                    // interleave additions to failures.
                    synchronized (进度) {
                        进度.failures.add(new FileItem(源文件.getName(), 源文件.getPath(), message));
                    }
                } finally {
                    // Buffered wrappers close before the raw streams, after success or failure
                    // alike.
                    IoUtils.closeQuietly(缓冲输入);
                    IoUtils.closeQuietly(缓冲输出);
                    IoUtils.closeQuietly(输出);
                    IoUtils.closeQuietly(输入);
                }
                // Reached after success or a recorded failure, so the counters advance once per
                // task either way.
                状态.doneCount.incrementAndGet();
                状态.pendingCount.decrementAndGet();
            }
        }
    }

    /**
     * Makes up to three GET attempts, then sends exactly one outcome message to the owner's
     * handler.
     */
    private void download(String url, String referer, String savePath) {
        Response resp = null;
        int attempt = 0;
        do {
            attempt++;
            // Attempt 1 sets a DNS-over-HTTPS endpoint on the shared config, attempt 2 clears it,
            // and attempt 3 leaves it cleared but switches between two download hosts in either
            // direction.
            if (attempt == 1) {
                DohConfig.shared.dohUrl = HttpUrl.get("https://doh.pub/dns-query");
            } else if (attempt == 2) {
                DohConfig.shared.dohUrl = null;
            } else if (attempt == 3) {
                // 第三次尝试时换用另一个下载域名
                if (url.contains("down-load.lanrar.com")) {
                    url = url.replace("down-load.lanrar.com", "develope-oss.lanzouc.com");
                } else if (url.contains("develope-oss.lanzouc.com")) {
                    url = url.replace("develope-oss.lanzouc.com", "down-load.lanrar.com");
                }
            } else {
                // A fourth pass leaves resp null, which ends the loop and reports the download as
                // failed.
                break;
            }
            try {
                HttpGetRequest builder = new HttpGetRequest(url);
                builder.headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/118.0.0.0 Safari/537.36 Edg/118.0.2088.76");
                builder.headers.put("Referer", referer);
                builder.headers.put("Cookie", "codelen=1; down_ip=1");
                builder.headers.put("Accept-Language", "zh-CN,zh;q=0.9,en;q=0.8");
                resp = builder.execute();
                // Only 400 triggers another attempt; any other status, such as 404 or 500, ends
                // the loop and is reported below with its code.
                if (resp.code() != 400) {
                    break;
                }
            } catch (Exception 异常) {
                // 请求失败时进入下一次尝试
            }
            // Releases the rejected response, and clearing resp keeps the loop going.
            IoUtils.closeQuietly(resp);
            resp = null;
        } while (resp == null);
        CallbackHolder 回调 = (CallbackHolder) owner;
        if (resp == null) {
            Message 消息 = Message.obtain();
            消息.what = 2;
            消息.obj = "下载失败:null";
            ((MessageHandler) 回调.handler).sendMessage(消息);
        } else if (!resp.isSuccessful()) {
            resp.close();
            Message 消息2 = Message.obtain();
            消息2.what = 2;
            消息2.obj = "下载失败:" + resp.code();
            ((MessageHandler) 回调.handler).sendMessage(消息2);
        } else {
            FileOutputStream outputStream = null;
            try {
                ResponseBody body = resp.body();
                if (body == null) {
                    Message 消息3 = Message.obtain();
                    消息3.what = 2;
                    消息3.obj = "下载出错:无数据";
                    ((MessageHandler) 回调.handler).sendMessage(消息3);
                    return;
                }
                InputStream inputStream = body.byteStream();
                outputStream = new FileOutputStream(savePath);
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputStream);
                // Is -1 when the server gives no length; the percent then stays 0 and the text
                // shows, e.g., 1048576/-1.
                long contentLength = body.contentLength();
                byte[] buffer = new byte[1024 * 1024];
                long 累计 = 0;
                while (true) {
                    int 读取 = bufferedInputStream.read(buffer);
                    if (读取 == -1) {
                        break;
                    }
                    累计 += 读取;
                    bufferedOutputStream.write(buffer, 0, 读取);
                    bufferedOutputStream.flush();
                    // Whole percent, rounded down. For example, 524288 of 2097152 bytes gives 25. An
                    // unknown length (-1) gives 0.
                    double percent = contentLength > 0 ? Math.floor(((double) 累计) / ((double) contentLength) * 100.0d) : 0;
                    Message 消息4 = Message.obtain();
                    ((MessageHandler) 回调.handler).removeMessages(1);
                    消息4.what = 1;
                    消息4.arg1 = (int) percent;
                    // Bytes so far over total, e.g. 524288/2097152.
                    消息4.obj = 累计 + "/" + contentLength;
                    ((MessageHandler) 回调.handler).sendMessage(消息4);
                }
                try {
                    // Waits 200 ms after the last chunk before closing streams and sending
                    // completion; an interruption just ends the wait early.
                    Thread.sleep(200);
                } catch (Exception 异常3) {
                }
                IoUtils.closeQuietly(bufferedInputStream);
                IoUtils.closeQuietly(bufferedOutputStream);
                IoUtils.closeQuietly(outputStream);
                IoUtils.closeQuietly(inputStream);
                ((MessageHandler) 回调.handler).sendEmptyMessage(0);
            } catch (IOException 异常2) {
                IoUtils.closeQuietly(outputStream);
                resp.close();
                Message 消息5 = Message.obtain();
                消息5.what = 2;
                消息5.obj = "下载出错:" + 异常2.getMessage();
                ((MessageHandler) 回调.handler).sendMessage(消息5);
            }
        }
    }
}
