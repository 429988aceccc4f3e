/*
 * Runs commands from a TV console with an EditText for input, a TextView for output, and a
 * horizontal button row built conditionally in initView. Commands run through runLocal on the
 * BackgroundExecutor, or through runRemote on RootChecker.shell. Both first relabel the pressed
 * button as running and pass its index to the result callback, so that button can be restored. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. A CommandEvent of
 * kind 3 carries scanned text that picks a button index and runs the command.
 */
package com.weltatro.appmanage.ui;

import app.handler.MessageHandler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.exec.ShellRunner;

import aycj.xyz.R;

import app.dispatch.ButtonClickListener;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.owen.tvrecyclerview.widget.V7LinearLayoutManager;

import app.filebrowser.MenuItem;
import app.filebrowser.ActionAdapter;
import app.filebrowser.AppInfo;

import app.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;

import app.dialog.KeyNavigationListener;

import app.event.CommandEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.ui.ShellBorderKeyListener;
import app.ui.CommandOutputListener;
import app.ui.ShellCommandListener;
import app.ui.ShellItemListener;

import app.core.AdbResult;
import app.core.AppState;
import app.core.CommandTask;
import app.core.RootChecker;

import app.filelist.RemoteShell;

import app.exec.BackgroundExecutor;

import app.preview.ImagePreviewData;

public class ShellActivity extends BaseActivity {

    public static final int DEFAULT_FLAG = 0;
    public ImageView qrCode;
    public EditText commandInput;
    public TextView outputView;
    public TvRecyclerView buttonList;
    public ActionAdapter commandAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_shell;
    }

    @Override
    public final void initView() {
        this.qrCode = (ImageView) findViewById(R.id.v_qrCode);
        // The image comes from the app's private files directory and is set only if the file
        // exists; otherwise the layout's own image stays.
        String qrFilePath = this.activity.getFilesDir().getPath() + "/qrCode_cmd";
        if (new File(qrFilePath).exists()) this.qrCode.setImageURI(Uri.parse("file://" + qrFilePath));
        this.commandInput = (EditText) findViewById(R.id.v_edit_cmd);
        this.outputView = (TextView) findViewById(R.id.v_output);
        this.buttonList = (TvRecyclerView) findViewById(R.id.v_list_btn);
        this.commandInput.setOnKeyListener(new KeyNavigationListener(this, 3));
        this.outputView.setText(R.string.updateDetails);
        this.outputView.setOnClickListener(new ButtonClickListener(15, this));
        this.buttonList.setLayoutManager(new V7LinearLayoutManager(this.activity, 0, false));
        this.commandAdapter = new ActionAdapter();
        this.buttonList.setAdapter(this.commandAdapter);
        // Only indexes 0 and 1 are fixed, because the later buttons are optional: with no push
        // targets on API 19 or higher, the scan button sits at index 2.
        this.commandAdapter.addItem(new MenuItem("Linux命令"));
        this.commandAdapter.addItem(new MenuItem("adb命令"));
        if (AppState.config.pushTargets.size() > 0) {
            this.commandAdapter.addItem(new MenuItem("推送"));
        }
        // KITKAT is API 19, so older devices have no scan button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.commandAdapter.addItem(new MenuItem("扫码输入"));
        }
        // offer Shizuku activation only when its package is installed
        if (ShellRunner.hasPrivilegedShell()) {
            // The loop stops at the first matching package, so the button is added at most once
            // even if the list has duplicates.
            for (int i = 0; i < AppState.config.allApps.size(); i++) {
                AppInfo info = AppState.config.allApps.get(i);
                if (info.packageName != null && info.packageName.equals("moe.shizuku.privileged.api")) {
                    this.commandAdapter.addItem(new MenuItem("激活shizuku"));
                    break;
                }
            }
        }
        String clipText = "";
        try {
            // Any exception here leaves clipText empty, so no paste button appears. Only the first
            // clip item is read, and a clip without text also counts as empty.
            ClipboardManager clipboard = (ClipboardManager) getSystemService("clipboard");
            if (clipboard.hasPrimaryClip()) {
                ClipData clip = clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0) {
                    CharSequence text = clip.getItemAt(0).getText();
                    clipText = text != null ? text.toString() : "";
                }
            }
        } catch (Exception e) {
        }
        if (!clipText.isEmpty()) {
            this.commandAdapter.addItem(new MenuItem("粘贴"));
        }
        // Clear and Back are always the last two buttons, whatever optional ones come before them.
        this.commandAdapter.addItem(new MenuItem("清空"));
        this.commandAdapter.addItem(new MenuItem("返回"));
        this.buttonList.requestFocus();
        this.commandAdapter.itemClickListener = new ShellCommandListener(this);
        this.buttonList.setOnItemListener(new ShellItemListener(this));
        this.buttonList.setOnInBorderKeyEventListener(new ShellBorderKeyListener(this));
    }

    public final void runRemote(int index, String cmd) {
        // The pressed button is overwritten with a running label; CommandOutputListener gets the
        // same index to put it back.
        this.commandAdapter.setItem(index, new MenuItem("执行中"));
        RemoteShell shell = RootChecker.shell;
        // The listener is set before the branch, so both the malformed-command error and real
        // output reach it.
        shell.listenerOrDb = new CommandOutputListener(index, this);
        // A malformed command never reaches the executor: a 404 AdbResult is sent as a what=100
        // message through the shell's handler, the same path real results take.
        if (RemoteShell.isMalformedCommand(cmd)) {
            AdbResult result = new AdbResult();
            result.code = 404;
            String error = "输入的命令格式有错";
            result.message = error;
            result.lines.add(error);
            Message message = Message.obtain();
            message.what = 100;
            message.obj = result;
            ((MessageHandler) shell.handler).sendMessage(message);
            return;
        }
        BackgroundExecutor.executor.execute(new CommandTask(shell, cmd, 1));
    }

    public final void runLocal(int index, String command) {
        commandAdapter.setItem(index, new MenuItem("执行中"));
        // ImagePreviewData receives the command output together with the button index, so it can
        // update that button.
        BackgroundExecutor.exec(command).submit(new ImagePreviewData(this, index, 8));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(CommandEvent event) {
        if (event.kind == 3) {
            // Once scanned text arrives, the QR code is hidden to make room for the output.
            this.qrCode.setVisibility(View.GONE);
            String content = ((String) event.payload).trim();
            if (content.isEmpty()) { return; }
            // first character selects the button, the rest is the command
            int itemIndex = Integer.valueOf(content.substring(0, 1));
            buttonList.setSelection(itemIndex);
            String cmd = content.substring(1).trim();
            // The input box shows the command before the prefix is stripped; "adb shell " is 10
            // characters, so "adb shell pm list packages" runs as "pm list packages".
            commandInput.setText(cmd);
            if (cmd.startsWith("adb shell ")) cmd = cmd.substring(10);
            if (itemIndex == 0) runLocal(itemIndex, cmd);
            else if (itemIndex == 1) runRemote(itemIndex, cmd);
            else {
                // Indexes of 2 and above run remotely only while the remote shell is connected,
                // and locally otherwise.
                if (RootChecker.shell.isConnected()) runRemote(itemIndex, cmd);
                else runLocal(itemIndex, cmd);
            }
        }
    }

}
