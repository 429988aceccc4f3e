/*
 * Single click handler whose integer mode picks the behaviour, with owner and content cast to the
 * types that mode expects. The modes cover moving a menu row, validating a rename label, toggling
 * an open-with default checkbox, starting a batch app job, creating or renaming a file, running a
 * keyword search and submitting an archive password. Any other mode forwards the click to an
 * adapter's item listener. Passing an owner or content of the wrong type for the mode fails with a
 * ClassCastException when clicked.
 */
package app.filebrowser;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;

import app.handler.BackgroundTask;
import app.dialog.BatchAppDialog;
import app.dialog.LoadingDialog;
import app.dialog.OpenWithDialog;
import dialog.PasswordDialog;
import app.dialog.LabelDialog;
import app.dialog.FileNameDialog;
import app.exec.BackgroundExecutor;
import app.ui.KeywordSearchOptions;
import app.ui.FileTaskCallback;
import app.adapter.ItemAdapter;
import app.adapter.ItemClickListener;
import app.core.ActionHelper;
import app.exec.ShellRunner;
import app.core.Toasts;
import app.core.CreatePathTask;
import viewholder.BaseViewHolder;
import app.dispatch.FileActionCallback;
import app.dispatch.ItemClickCallback;
import app.dispatch.JobRunnable;

public final class DialogClickListener implements View.OnClickListener {


    /**
     * Selects the branch in onClick: 0 through 6 are specific dialog or row actions, and any other
     * value is treated as an adapter row click.
     */
    public final int mode;
    /**
     * Its type depends on mode, for example MenuMoveAdapter for mode 0 or a view holder for the
     * default branch.
     */
    public final Object owner;
    /**
     * Also mode-dependent: a view holder, EditText, CheckBox, LinearLayout or ItemAdapter.
     */
    public final Object content;

    public DialogClickListener(Object owner, int mode, Object content) {
        this.mode = mode;
        this.owner = owner;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Moves the row one place down and wraps the last row to the top; with 5 items, from 4
            // gives to 5, which is not less than 5, so to becomes 0.
            case 0://位移
                MenuMoveAdapter menuMoveAdapter = (MenuMoveAdapter) owner;
                int from = ((BaseViewHolder) content).getBindingAdapterPosition();
                int to = from + 1;
                if (to >= menuMoveAdapter.getItemCount()) {
                    to = 0;
                }

                menuMoveAdapter.moveItem(from, to);
                break;


            case 1://重命名单文件
                LabelDialog labelDialog = (LabelDialog) owner;
                ActionHelper.clickEffect(v);
                // Leading and trailing spaces are dropped, so a label made only of spaces counts
                // as empty.
                String label = ((EditText) content).getText().toString().trim();
                if (label.isEmpty()) {
                    Toasts.showMessage("不能为空");
                } else if (label.contains("١") ||
                        label.contains("/") ||
                        label.contains(":") ||
                        label.contains("*") ||
                        label.contains("?") ||
                        label.contains("\\") ||
                        label.contains("\"") ||
                        label.contains("<") ||
                        label.contains("|") ||
                        label.contains(">")) {

                    // A label containing any of the listed characters is rejected and the dialog
                    // stays open.
                    Toasts.showMessage("不能带有特殊符号");

                } else {
                    // The dialog closes before the listener receives the label, together with a
                    // true flag.
                    labelDialog.dismiss();
                    labelDialog.listener.onConfirm(label, true);
                }

                break;


                //文件打开方式
            case 2:
                OpenWithDialog openWithDialog = (OpenWithDialog) owner;
                CheckBox defaultBox = (CheckBox) content;//获取锁定器
                // Checking the box switches its text to the default wording, but only when the
                // file has an extension; otherwise the box is unchecked again, because there is no
                // suffix to store a default against.
                if (defaultBox.isChecked()) { //如果勾选了
                    if (!openWithDialog.extension.isEmpty()) {
                        defaultBox.setText("设为默认打开");
                    } else {
                        Toasts.showMessage("此文件无后缀，无法设默认");
                        defaultBox.setChecked(false);//取消状态
                    }
                } else {
                    defaultBox.setText("选择打开方式");
                }
                break;

            case 3:
                BatchAppDialog batchAppDialog = (BatchAppDialog) owner;
                LinearLayout header = (LinearLayout) content;
                // The header is hidden before the job starts, and job 14 then runs on a new thread
                // with the dialog.
                header.setVisibility(View.GONE);
                new Thread(new JobRunnable(14, batchAppDialog)).start();
                break;

            case 4://重命名单文件
                FileNameDialog fileNameDialog = (FileNameDialog) owner;
                ActionHelper.clickEffect(v);
                String name = ((EditText) content).getText().toString().trim();
                if (name.isEmpty()) {
                    Toasts.showMessage("文件名不能为空");
                } else {

                    FileItem file = fileNameDialog.file;

                    // An unchanged name closes the dialog in every mode, but only mode 2 stops
                    // here.
                    if (file.name.equals(name)) {
                        fileNameDialog.dismiss();
                        // an unchanged name needs no rename; a new item may share its folder's name
                        if (fileNameDialog.mode == 2) {
                            break;
                        }
                    }

                    if (name.contains("١") ||
                            name.contains("/") ||
                            name.contains(":") ||
                            name.contains("*") ||
                            name.contains("?") ||
                            name.contains("\\") ||
                            name.contains("\"") ||
                            name.contains("<") ||
                            name.contains("|") ||
                            name.contains(">")) {

                        Toasts.showMessage("文件名不能带有特殊符号");
                    } else {



                        // Modes 0 and 1 pass the joined path file.path + "/" + name to CreatePathTask,
                        // with the flag true only for mode 1. Other modes pass path and name
                        // separately to BackgroundTask. The callback is set on the shared handler
                        // before the task is queued.
                        int dialogMode = fileNameDialog.mode;

                        if (dialogMode == 0 || dialogMode == 1) {
                            ShellRunner runner = ShellRunner.instance;
                            // For example, file.path "/sdcard/Docs" and name "new" give
                            // "/sdcard/Docs/new".
                            String newPath = file.path + "/" + name;
                            runner.resultCallback = new ItemClickCallback(14, fileNameDialog);//设置回调
                            BackgroundExecutor.executor.execute(new CreatePathTask(runner, newPath, dialogMode == 1, 0));
                        } else {
                            ShellRunner runner = ShellRunner.instance;
                            runner.resultCallback = new FileActionCallback(fileNameDialog, 2, name);
                            // Operation code 6 gets the original path and the new name; the
                            // callback is given the name as well.
                            BackgroundExecutor.executor.execute(new BackgroundTask(runner, file.path, name, 6));
                        }
                    }
                }
                break;


            case 5://快速查询
                LoadingDialog searchDialog = (LoadingDialog) owner;
                ActionHelper.clickEffect(v);
                // The same character rules as the rename branches apply, but messages go through
                // Toaster instead of Toasts.
                String keyword = ((EditText) content).getText().toString().trim();

                if (keyword.isEmpty()) {
                    Toaster.show("关键字不能为空");
                } else if (keyword.contains("١") ||
                        keyword.contains("/") ||
                        keyword.contains(":") ||
                        keyword.contains("*") ||
                        keyword.contains("?") ||
                        keyword.contains("\\") ||
                        keyword.contains("\"") ||
                        keyword.contains("<") ||
                        keyword.contains("|") ||
                        keyword.contains(">")) {

                    Toaster.show("关键字不能带有特殊符号！");
                } else {
                    //搜索全局
                    searchDialog.dismiss();
                    // The dialog's content view carries the search settings: root, name-only flag,
                    // hidden-file flag and Android data flag.
                    KeywordSearchOptions options = (KeywordSearchOptions) searchDialog.contentView;
                    options.fragment.search(true, options.searchRoot, keyword, options.byName, options.includeHidden, options.includeAndroidData);
                }
                break;


            case 6:


                PasswordDialog passwordDialog = (PasswordDialog) owner;
                ActionHelper.clickEffect(v);

                // The password is not trimmed, so spaces are kept and only a truly empty string is
                // rejected.
                String password = ((EditText) content).getText().toString();
                if (password.isEmpty()) {
                    Toasts.showMessage("密码不能为空");
                } else {
                    FileTaskCallback taskCallback = (FileTaskCallback) passwordDialog.callback;
                    // Extraction is requested through the callback's owner before the dialog is
                    // dismissed.
                    taskCallback.owner.extractArchive(password);
                    passwordDialog.dismiss();
                }
                break;


            default:

                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) owner;
                ItemAdapter adapter = (ItemAdapter) content;
                // The position is read at click time, so it reflects any moves since binding;
                // NO_POSITION, such as during a removal, skips the click.
                int position = viewHolder.getBindingAdapterPosition();


                if (position != RecyclerView.NO_POSITION) {
                    ItemClickListener itemClickListener = adapter.itemClickListener;
                    // Without a registered listener the click is ignored.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, v, position);
                    }
                }

                break;


        }

    }
}
