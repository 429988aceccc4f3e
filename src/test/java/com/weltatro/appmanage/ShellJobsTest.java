/*
 * Runs one test through the home screen's adb status line, the 执行命令 tool and the 已运行应用 tool, in
 * that order. It reserves a free port for adb.port and checks that the status line shows no
 * connection before starting AdbDaemonStub there. It then sends commands through both shell
 * buttons and, after ten seconds of main looper time, expects the status line to read connected. A
 * scripted device then feeds dumpsys and am output to RunActivity. openTool opens the 其它功能 tab,
 * clicks a tool and builds the activity from the intent HomeActivity started.
 */
package com.weltatro.appmanage;

import static android.os.Looper.getMainLooper;
import static com.weltatro.appmanage.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import adbd.AdbDaemonStub;

import app.core.RootChecker;
import app.filebrowser.MenuItem;
import app.ui.ToolsFragment;

import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.RunActivity;
import com.weltatro.appmanage.ui.ShellActivity;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 3 from the home screen: the root/adb status line, 执行命令 through the ADB stand-in and the
 * local shell, and 已运行应用's memory figures and process rows.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    @Test
    public void shellRunActivityAndAdbStatus() throws Exception {
        int port;
        // Binding port 0 and then closing the socket yields a port free at this moment, used both
        // for adb.port and for the daemon started later.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        System.setProperty("adb.port", String.valueOf(port));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The status text is read only once it is non-empty; with no daemon listening yet, it must
        // not say adb：已连接.
        waitFor(() -> home.adbText.getText().length() > 0);
        String status = home.adbText.getText().toString();
        assertFalse(status, status.contains("adb：已连接"));

        AdbDaemonStub stub = AdbDaemonStub.start(port);
        File dir = Files.createTempDirectory("shelljobs").toFile();
        new File(dir, "alpha.txt").createNewFile();
        new File(dir, "beta.txt").createNewFile();
        ShellActivity shell = (ShellActivity) openTool(home, "执行命令");
        shell.commandInput.setText("ls " + dir.getPath());
        // Button 1 is the adb命令 entry, as asserted below, so this ls runs through the daemon and
        // RootChecker.shell must end up connected.
        click(shell.buttonList, 1);
        waitFor(() -> shell.outputView.getText().toString().contains("beta.txt"));
        assertTrue(RootChecker.shell.isConnected() && shell.outputView.getText().toString().contains("alpha.txt"));
        assertEquals("adb命令", ((MenuItem) shell.commandAdapter.items.get(1)).title);

        // 清空 must empty both the output and the command input.
        click(shell.buttonList, indexOf(shell.commandAdapter, "清空"));
        assertEquals("", shell.outputView.getText().toString() + shell.commandInput.getText());
        shell.commandInput.setText("ls " + dir.getPath());
        // Button 0 runs the same ls in the local shell; the two names on consecutive lines show
        // that the output keeps ls's line order.
        click(shell.buttonList, 0);
        waitFor(() -> shell.outputView.getText().toString().contains("alpha.txt\nbeta.txt"));

        // A command with an unbalanced quote is rejected, leaving 输入的命令格式有错 as the whole output.
        shell.commandInput.setText("echo 'odd");
        click(shell.buttonList, 1);
        waitFor(() -> shell.outputView.getText().toString().equals("输入的命令格式有错"));

        click(shell.buttonList, indexOf(shell.commandAdapter, "返回"));
        assertTrue(shell.isFinishing());
        // After the shell closes, ten seconds of main looper time run before the status line is
        // expected to show the connection.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(home.adbText.getText().toString().contains("adb：已连接"));

        // 已运行应用 through the device, root off: dumpsys meminfo's rows but the app's own process
        File log = new File(dir, "am.txt");
        // Shell functions replace dumpsys and am. dumpsys prints two meminfo rows followed by the
        // header that ends them, and am writes its arguments to am.txt so the force-stop can be
        // checked.
        useDevice("dumpsys() { echo '    12,345K: com.example.tv (pid 4321 / activities)'; echo '     2,048K: com.weltatro.appmanage (pid 99)'; echo 'Total PSS by OOM adjustment:'; }; "
                + "am() { echo \"am $*\" > '" + log + "'; }");
        RunActivity run = (RunActivity) openTool(home, "已运行应用");
        waitFor(() -> run.processAdapter.getItemCount() > 0);
        // First line of /proc/meminfo with every non-digit removed, e.g. "MemTotal: 16384 kB"
        // gives 16384; formatSize must render it at the start of the memory text.
        String total = Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).replaceAll("[^0-9]", "");
        assertTrue(run.memoryText.getText().toString().startsWith("系统内存：" + RunActivity.formatSize(Double.parseDouble(total))));
        // Only one row, because the app's own process is left out. 12,345K shows as 12.06M, since
        // 12345 / 1024 ≈ 12.06.
        assertEquals(1, run.processAdapter.getItemCount());
        assertEquals("com.example.tv   12.06M   pid:4321", ((MenuItem) run.processAdapter.items.get(0)).title);
        // Clicking a process row must force-stop its package, which the am function records.
        click(run.processList, 0);
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath())).trim().equals("am force-stop com.example.tv"));
        click(run.actionList, indexOf(run.actionAdapter, "返回"));
        assertTrue(run.isFinishing());
        closeDevice(stub);
    }

    private static Activity openTool(HomeActivity home, String title) {
        ToolsFragment tools = openTab(home, "其它功能");
        click(tools.toolList, indexOf(tools.toolAdapter, title));
        // Only the two tools used here are mapped; any title other than 执行命令 is built as
        // RunActivity.
        Class<? extends Activity> type = title.equals("执行命令") ? ShellActivity.class : RunActivity.class;
        // Builds the activity from the intent HomeActivity recorded as started, so the tool
        // receives whatever that intent carries.
        return Robolectric.buildActivity(type, shadowOf(home).getNextStartedActivity()).setup().get();
    }
}
