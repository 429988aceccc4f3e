/*
 * Asks for a file or folder name and hands it on. mode picks the title, and mode 2 also pre-fills
 * the field with the current name. Confirm passes this dialog and the field to DialogClickListener
 * kind 4, and cancel dismisses through ButtonClickListener kind 8. FileActionCallback case 2 and
 * ItemClickCallback case 14 later read file, editText and listener to update the list.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import aycj.xyz.R;

import app.filebrowser.DialogClickListener;
import app.filebrowser.FileItem;
import app.dispatch.ButtonClickListener;

/**
 * The name of a new file (mode 0) or folder (mode 1) in the folder `file`, or the new name of
 * `file` (mode 2).
 */
public final class FileNameDialog extends PopupDialog {
    public final FileItem file;
    public final int mode;
    public final DialogResultListener listener;
    public final EditText editText;

    public FileNameDialog(Activity activity, Context context, FileItem file, int mode, DialogResultListener listener) {
        super(activity, context, R.layout.dialog_rename);
        this.file = file;
        this.mode = mode;
        this.listener = listener;
        ((TextView) findViewById(R.id.v_title)).setText(mode == 0 ? "新建文件" : mode == 1 ? "新建文件夹" : "改名");
        editText = findViewById(R.id.v_edit);
        // Only a rename starts from the existing name, so new files and folders start from an
        // empty field.
        if (mode == 2) {
            editText.setText(file.name);
        }
        findViewById(R.id.v_btn_confirm).setOnClickListener(new DialogClickListener(this, 4, editText));
        findViewById(R.id.v_btn_cancel).setOnClickListener(new ButtonClickListener(8, this));
    }
}
