package com.weltatro.appmanage;

import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import app.core.AppConfig;
import app.core.AppState;
import app.core.RuntimeState;
import app.filebrowser.UploadTask;
import app.transfer.TransferServer;
import app.ui.FileManagerFragment;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.ShellActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@LooperMode(LooperMode.Mode.PAUSED)
public class TransferTest {

    /** 文件管理 tab, then 文件互传 in its root list (the receiving side starts on a free port). */
    static FileManagerFragment openShare() {
        // Port 0 makes the receiving side bind any free port; the real port only shows in the
        // dialog's address.
        System.setProperty("transfer.port", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        FileManagerFragment files = openTab(home, "文件管理");
        click(files.rootListView, "文件互传");
        return files;
    }

    static Response post(String url, RequestBody body) throws Exception {
        // the shown address is this machine's own: reach it through loopback, on the shown port and path
        HttpUrl local = HttpUrl.get(url).newBuilder().host("127.0.0.1").build();
        // A new client for each call; the caller must close the returned Response.
        return new OkHttpClient().newCall(new Request.Builder().url(local).post(body).build()).execute();
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text null, so startsWith checks on it
        // don't throw.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveFile() throws Exception {
        openShare();
        String shown = ((TextView) dialog().findViewById(R.id.v_text_two)).getText().toString();
        String url = shown.substring(shown.indexOf("http://")).split("\n")[0];
        byte[] bytes = new byte[300000];
        // The fixed seed 7 gives the same 300000 bytes on every run.
        new Random(7).nextBytes(bytes);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "照片.bin", RequestBody.create(MediaType.get("application/octet-stream"), bytes)).build();
        try (Response response = post(url, body)) {
            assertTrue(response.isSuccessful());
        }
        // The toast names the received file. The file must land in transferPath, here the storage
        // root, byte for byte.
        waitFor(() -> toast().startsWith("接到文件：照片.bin"));
        assertEquals(Environment.getExternalStorageDirectory().getPath(), RuntimeState.instance.transferPath);
        assertArrayEquals(bytes, Files.readAllBytes(new File(RuntimeState.instance.transferPath, "照片.bin").toPath()));
    }

    @Test
    public void sendFolder() throws Exception {
        FileManagerFragment files = openShare();
        // Closes the share dialog before the file list is used.
        dialog().dismiss();
        File storage = new File(RuntimeState.instance.transferPath);
        File folder = new File(storage, "photos");
        folder.mkdirs();
        Files.write(new File(folder, "a.txt").toPath(), "first".getBytes());
        Files.write(new File(folder, "b.txt").toPath(), "second".getBytes());
        click(files.rootListView, "内部存储");
        waitFor(() -> row(files.fileAdapter, "photos") >= 0);
        fileMenu(files, "photos", "传送");
        // With no peers configured, 传送 reports 未找到路由器中其它设备 straight away; the check runs without
        // waiting.
        assertTrue(toast(), toast().startsWith("未找到路由器中其它设备"));

        // the other device: a second receiving side on loopback, named by the transfer.peers setting
        TransferServer peer = new TransferServer(0);
        peer.start(5000, true);
        System.setProperty("transfer.peers", "127.0.0.1:" + peer.getListeningPort());
        // AppConfig is rebuilt while transfer.peers is set, so the new config lists the peer; the
        // property is cleared right after.
        AppState.config = new AppConfig(RuntimeEnvironment.getApplication());
        System.clearProperty("transfer.peers");
        fileMenu(files, "photos", "传送");
        // Two upload tasks, one per file in photos, must both reach 完成.
        waitFor(() -> files.taskAdapter.getItemCount() == 2 && "完成".equals(status(files, 0)) && "完成".equals(status(files, 1)));
        peer.stop();
        assertEquals("上传进度：完成", ((TextView) holder(files.taskListView, 1).findViewById(R.id.v_progress)).getText().toString());
        // The peer runs in this process on the same storage and keeps the folder under Download,
        // so the received copies are read from there.
        assertEquals("first", new String(Files.readAllBytes(new File(storage, "Download/photos/a.txt").toPath())));
        assertEquals("second", new String(Files.readAllBytes(new File(storage, "Download/photos/b.txt").toPath())));
    }

    static String status(FileManagerFragment files, int row) {
        return ((UploadTask) files.taskAdapter.items.get(row)).status;
    }

    @Test
    public void shellQrInputAndPush() throws Exception {
        System.setProperty("transfer.port", "0");
        System.setProperty("transfer.peers", "127.0.0.1:" + TransferServer.startServer().getListeningPort());
        AppState.config = new AppConfig(RuntimeEnvironment.getApplication());
        System.clearProperty("transfer.peers");
        ShellActivity shell = Robolectric.buildActivity(ShellActivity.class).setup().get();

        // 扫码输入 must write a non-empty qrCode_cmd file and show the QR view, with the address for
        // the phone page in the output.
        click(shell.buttonList, "扫码输入");
        assertTrue(new File(shell.getFilesDir(), "qrCode_cmd").length() > 0);
        assertEquals(View.VISIBLE, shell.qrCode.getVisibility());
        String shown = shell.outputView.getText().toString();
        // what the phone's page sends: button 0 (Linux命令) and the command
        try (Response response = post(shown.substring(shown.indexOf("http://")), new FormBody.Builder().add("n", "0").add("cmd", "echo from-phone").build())) {
            assertTrue(response.isSuccessful());
        }
        // Running the posted command prints from-phone and hides the QR view.
        waitFor(() -> shell.outputView.getText().toString().trim().equals("from-phone"));
        assertEquals(View.GONE, shell.qrCode.getVisibility());

        // 推送 to the device at 127.0.0.1 (this app): its ShellActivity runs the command
        shell.commandInput.setText("echo pushed-here");
        click(shell.buttonList, "推送");
        // The pushed command comes back through the receiving side to this same ShellActivity,
        // whose output then shows the echo.
        waitFor(() -> shell.outputView.getText().toString().trim().equals("pushed-here"));
    }
}
