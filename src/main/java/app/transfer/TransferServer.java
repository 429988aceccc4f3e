package app.transfer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hjq.toast.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.core.RuntimeState;
import app.event.CommandEvent;
import app.event.FileEventMessage;
import fi.iki.elonen.NanoHTTPD;
import okhttp3.FormBody;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import app.dispatch.UploadRunnable;

/**
 * The receiving side of 文件互传 and 传送: an HTTP server in the app. A file posted to /<folder>
 * (multipart field "file") is saved under RuntimeState.transferPath/<folder> and announced with
 * FileEventMessage(8, path); a command posted to /cmd goes to ShellActivity as CommandEvent(3, "N<cmd>").
 */
public final class TransferServer extends NanoHTTPD {
    public static TransferServer instance;

    public TransferServer(int port) {
        super(port);
    }

    public static synchronized TransferServer startServer() throws IOException {
        if (instance == null) {
            TransferServer server = new TransferServer(Integer.getInteger("transfer.port", 8899));
            server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            instance = server;
        }
        return instance;
    }

    /** "host:port" under which other devices reach this one. */
    public final String address() {
        try {
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inet : Collections.list(face.getInetAddresses())) {
                    if (inet instanceof Inet4Address && !inet.isLoopbackAddress()) {
                        return inet.getHostAddress() + ":" + getListeningPort();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "127.0.0.1:" + getListeningPort();
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            if (session.getUri().equals("/cmd")) {
                if (session.getMethod() == Method.POST) {
                    session.parseBody(new HashMap<>());
                    EventBus.getDefault().post(new CommandEvent(3, session.getParms().get("n") + session.getParms().get("cmd")));
                    return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page("已发送", CMD_FORM));
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page("", CMD_FORM));
            }
            if (session.getMethod() == Method.POST) {
                // browsers send the file name in UTF-8 without saying so
                String type = session.getHeaders().get("content-type");
                if (type != null && !type.contains("charset")) {
                    session.getHeaders().put("content-type", type + "; charset=UTF-8");
                }
                Map<String, String> files = new HashMap<>();
                session.parseBody(files);
                File dir = new File(RuntimeState.instance.transferPath + session.getUri());
                dir.mkdirs();
                File file = new File(dir, session.getParms().get("file"));
                Files.copy(Paths.get(files.get("file")), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                EventBus.getDefault().post(new FileEventMessage(8, file.getPath()));
                return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page("已接收：" + file.getName(), UPLOAD_FORM));
            }
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, page("", UPLOAD_FORM));
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    public static final String UPLOAD_FORM = "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"> <input type=\"submit\" value=\"上传\"></form>";
    public static final String CMD_FORM = "<form method=\"post\" action=\"/cmd\"><select name=\"n\"><option value=\"0\">Linux命令</option><option value=\"1\">adb命令</option></select> <input name=\"cmd\"> <input type=\"submit\" value=\"发送\"></form>";

    public static String page(String message, String form) {
        return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body><p>" + message + "</p>" + form + "</body></html>";
    }

    /** 推送: the command goes to another device's /cmd, as "0" (Linux命令) + cmd. */
    public static void pushCommand(String address, String cmd) {
        RuntimeState.instance.executor.execute(() -> {
            FormBody body = new FormBody.Builder().add("n", "0").add("cmd", cmd).build();
            try (okhttp3.Response response = UploadRunnable.client.newCall(new Request.Builder().url("http://" + address + "/cmd").post(body).build()).execute()) {
                if (response.isSuccessful()) {
                    Toaster.show("已推送到：" + address);
                    return;
                }
            } catch (Exception ignored) {
            }
            Toaster.show("推送失败：" + address);
        });
    }

    /** 扫码输入: writes the QR image of this device's /cmd page to filesDir/qrCode_cmd and shows it. */
    public static void showQrCode(Context context, ImageView qrCode, TextView outputView) {
        try {
            String url = "http://" + startServer().address() + "/cmd";
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 256, 256);
            Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.RGB_565);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            File file = new File(context.getFilesDir(), "qrCode_cmd");
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            Files.write(file.toPath(), png.toByteArray());
            qrCode.setImageBitmap(bitmap);
            qrCode.setVisibility(View.VISIBLE);
            outputView.setText("用手机扫码，在打开的网页中输入命令：\n" + url);
        } catch (Exception e) {
            Toaster.show("扫码输入启动失败：" + e.getMessage());
        }
    }
}
