/*
 * Collects an archive name and password and fixes the format by which button is pressed; the
 * archive's folder is the source's parent.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import aycj.xyz.R;

import app.filebrowser.ItemActionClickListener;
import app.ui.CompressTarget;

import java.io.File;

/**
 * Name, optional password and format (zip or 7z) of a new archive, made next to path.
 */
public final class CompressDialog extends PopupDialog {
    public String extension = ".zip";
    public final String sourcePath;
    public final String outputPath;
    public final CompressTarget target;

    public CompressDialog(Activity activity, Context context, String path, CompressTarget target) {
        super(activity, context, R.layout.dialog_compress);
        this.sourcePath = path;
        // getParent returns null for a path with no parent folder.
        this.outputPath = new File(path).getParent();
        this.target = target;
        EditText nameEdit = findViewById(R.id.v_edit);
        String name = new File(path).getName();
        int dot = name.lastIndexOf(".");
        // The extension is stripped only for files with a dot after the first character.
        // report.tar.gz becomes report.tar, while .bashrc and a folder named a.b keep their names.
        nameEdit.setText(dot > 0 && new File(path).isFile() ? name.substring(0, dot) : name);
        ItemActionClickListener confirm = new ItemActionClickListener(this, nameEdit, findViewById(R.id.v_password), 1);
        findViewById(R.id.v_btn_zip).setOnClickListener(v -> {
            // The format is set before the shared confirm listener runs, so it is in place for
            // that click.
            extension = ".zip";
            confirm.onClick(v);
        });
        findViewById(R.id.v_btn_7z).setOnClickListener(v -> {
            extension = ".7z";
            confirm.onClick(v);
        });
        findViewById(R.id.v_btn_cancel).setOnClickListener(v -> dismiss());
    }
}
