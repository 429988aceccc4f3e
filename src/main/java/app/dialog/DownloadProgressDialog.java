/*
 * Mode 0 dialog with the download layout that dims the owner and fills the window. It exposes its
 * title, progress bar and progress text views so callers can update them.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.DownloadProgressView;

public final class DownloadProgressDialog extends BaseDialog {
    public TextView titleView;
    public DownloadProgressView progressView;
    public TextView progressTextView;

    public DownloadProgressDialog(Activity activity, Context context) {
        super(activity, context, R.layout.dialog_app_download, 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields stay null until onCreate runs, which happens on the first show().
        titleView = findViewById(R.id.v_title);
        progressView = findViewById(R.id.v_progress);
        progressTextView = findViewById(R.id.v_progress_text);
    }
}
