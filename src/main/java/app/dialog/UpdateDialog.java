/*
 * Shows the new and current version names and the change log, then downloads the apk when asked.
 * The download button hides itself and starts a DownloadTask thread that writes to update.apk in
 * the external cache directory. One CallbackHolder carries a main-looper MessageHandler kind 2 and
 * DispatchHandler kind 2 bound to this dialog. The view fields are set only in onCreate and stay
 * null until the dialog is created.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.DownloadProgressView;

import java.io.File;

import app.core.CallbackHolder;
import app.dispatch.DispatchHandler;
import app.download.DownloadTask;
import app.download.UpdateInfo;
import app.handler.MessageHandler;

/**
 * A newer version: its change log, then the download with its progress (DownloadTask, reported by
 * MessageHandler kind 2) and the install (DispatchHandler.onDownloadResult).
 */
public final class UpdateDialog extends BaseDialog implements View.OnClickListener {
    public final UpdateInfo info;
    public final String apkPath;
    public boolean shellInstall = true;
    public TextView messageView;
    public View messagePanel;
    public DownloadProgressView progressView;
    public TextView percentText;

    public UpdateDialog(Activity activity, Context context, UpdateInfo info) {
        super(activity, context);
        setContentView(R.layout.dialog_update);
        this.info = info;
        // The path is fixed, so each download writes to the same file name.
        this.apkPath = new File(context.getExternalCacheDir(), "update.apk").getPath();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.v_title)).setText("新版本 v" + info.versionName + "（当前 v" + info.currentVersionName + "）");
        ((TextView) findViewById(R.id.v_text)).setText(info.changelog);
        messageView = findViewById(R.id.v_message);
        messagePanel = findViewById(R.id.v_message_panel);
        progressView = findViewById(R.id.v_progress);
        percentText = findViewById(R.id.v_progress_text);
        findViewById(R.id.v_btn_download).setOnClickListener(this);
        findViewById(R.id.v_btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_btn_cancel) {
            dismiss();
            return;
        }
        // Hiding the clicked button keeps a second click from starting a second download thread.
        view.setVisibility(View.GONE);
        // The holder is built before the thread starts and holds both the result callback and the
        // handler that wraps the holder itself.
        CallbackHolder holder = new CallbackHolder(2);
        holder.callback = new DispatchHandler(2, this);
        holder.handler = new MessageHandler(holder, Looper.getMainLooper(), 2);
        // The download runs on its own thread, given both the download and page URL from info, the
        // target path and 0.
        new Thread(new DownloadTask(holder, info.downloadUrl, info.pageUrl, apkPath, 0)).start();
    }
}
