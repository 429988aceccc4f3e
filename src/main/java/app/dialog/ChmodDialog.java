/*
 * Takes a mode such as 755 typed by the user and records the path's current mode from an ls -ld
 * listing. It then runs chmod asynchronously, with PermissionQueryCallback as the result handler.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import aycj.xyz.R;

import app.exec.ShellRunner;
import app.exec.BackgroundExecutor;
import app.dispatch.ButtonClickListener;

/**
 * Changes the permissions of a file or folder with chmod; PermissionQueryCallback then compares
 * its mode with previousMode.
 */
public final class ChmodDialog extends PopupDialog implements View.OnClickListener {
    public final String path;
    public String previousMode = "";
    public final EditText editText;

    public ChmodDialog(Activity activity, Context context, String path) {
        super(activity, context, R.layout.dialog_rename);
        this.path = path;
        ((TextView) findViewById(R.id.v_title)).setText("修改权限(如 755)：" + path);
        editText = findViewById(R.id.v_edit);
        findViewById(R.id.v_btn_confirm).setOnClickListener(this);
        findViewById(R.id.v_btn_cancel).setOnClickListener(new ButtonClickListener(8, this));
    }

    @Override
    public void onClick(View view) {
        String mode = editText.getText().toString().trim();
        // Single quotes inside the path are closed, escaped and reopened, so it's becomes
        // 'it'\''s' and the shell sees one argument.
        String quoted = "'" + path.replace("'", "'\\''") + "'";
        String listing = BackgroundExecutor.command("ls -ld " + quoted).exec().getOutput().toString();
        // The listing text is expected to start with '['. That character is dropped and the text
        // up to the first space is kept, so "[drwxr-xr-x 2 ..." gives drwxr-xr-x; otherwise
        // previousMode stays empty.
        if (listing.startsWith("[")) {
            previousMode = listing.substring(1).split(" ")[0];
        }
        // The mode text goes into the command exactly as typed.
        ShellRunner.instance.runAsync("chmod " + mode + " " + quoted, new PermissionQueryCallback(this));
    }
}
