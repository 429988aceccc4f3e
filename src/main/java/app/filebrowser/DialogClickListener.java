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
import app.core.AppRunner;
import app.core.Toasts;
import app.core.CreatePathTask;
import viewholder.BaseViewHolder;

/**
 * Click handler whose mode decides what owner and content are cast to.
 */
public final class DialogClickListener implements View.OnClickListener {


    public final int mode;
    public final Object owner;
    public final Object content;

    public DialogClickListener(Object owner, int mode, Object content) {
        this.mode = mode;
        this.owner = owner;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            // Moves the row down one place and wraps from the last row to the first. With 5 items,
            // position 4 moves to 0.
            case 0://位移
                MenuMoveAdapter menuMoveAdapter = (MenuMoveAdapter) owner;
                int old = ((BaseViewHolder) content).getBindingAdapterPosition();
                int now = old + 1;
                if (now >= menuMoveAdapter.getItemCount()) {
                    now = 0;
                }

                menuMoveAdapter.moveItem(old, now);
                break;


            // Rejects empty names and names containing any listed character; a valid trimmed name
            // is passed to onConfirm with true.
            case 1://重命名单文件
                LabelDialog fileRenameDialog1 = (LabelDialog) owner;
                ActionHelper.clickEffect(v);
                String name1 = ((EditText) content).getText().toString().trim();
                if (name1.isEmpty()) {
                    Toasts.showMessage("不能为空");
                } else if (name1.contains("١") ||
                        name1.contains("/") ||
                        name1.contains(":") ||
                        name1.contains("*") ||
                        name1.contains("?") ||
                        name1.contains("\\") ||
                        name1.contains("\"") ||
                        name1.contains("<") ||
                        name1.contains("|") ||
                        name1.contains(">")) {

                    Toasts.showMessage("不能带有特殊符号");

                } else {
                    fileRenameDialog1.dismiss();
                    fileRenameDialog1.listener.onConfirm(name1, true);
                }

                break;


                //文件打开方式
            case 2:
                OpenWithDialog showOpenWithDialog = (OpenWithDialog) owner;
                CheckBox locked = ((CheckBox) content);//获取锁定器
                if (locked.isChecked()) { //如果勾选了
                    // A default opener can be set only when the file has a suffix; otherwise the
                    // box is unchecked again.
                    if (!showOpenWithDialog.extension.isEmpty()) {
                        locked.setText("设为默认打开");
                    } else {
                        Toasts.showMessage("此文件无后缀，无法设默认");
                        locked.setChecked(false);//取消状态
                    }
                } else {
                    locked.setText("选择打开方式");
                }
                break;

            // Hides the header, then runs the work on a new thread.
            case 3:
                BatchAppDialog archDialogView = (BatchAppDialog) owner;
                LinearLayout header = (LinearLayout) content;
                header.setVisibility(View.GONE);
                new Thread(new app.dispatch.JobRunnable(14, archDialogView)).start();
                break;

            case 4://重命名单文件
                FileNameDialog fileRenameDialog = (FileNameDialog) owner;
                ActionHelper.clickEffect(v);
                String name = ((EditText) content).getText().toString().trim();
                if (name.isEmpty()) {
                    Toasts.showMessage("文件名不能为空");
                } else {

                    FileItem file = fileRenameDialog.file;

                    if (file.name.equals(name)) {
                        fileRenameDialog.dismiss();
                        // an unchanged name needs no rename; a new item may share its folder's name
                        if (fileRenameDialog.mode == 2) {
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
                        int mode1 = fileRenameDialog.mode;

                        if (mode1 == 0 || mode1 == 1) {
                            app.exec.ShellRunner runner = AppRunner.instance;
                            String newName = file.path + "/" + name;
                            runner.resultCallback = new app.dispatch.ItemClickCallback(14, fileRenameDialog);//设置回调
                            BackgroundExecutor.executor.execute(new CreatePathTask(runner, newName, mode1 == 1, 0));
                        } else {
                            app.exec.ShellRunner runner = AppRunner.instance;
                            runner.resultCallback = new app.dispatch.FileActionCallback(fileRenameDialog, 2, name);
                            BackgroundExecutor.executor.execute(new BackgroundTask(runner, file.path, name, 6));
                        }
                    }
                }
                break;


            // Same character rules as renaming. The dialog is closed before the search starts with
            // the stored parameters.
            case 5://快速查询
                LoadingDialog quickSearch = (LoadingDialog) owner;
                ActionHelper.clickEffect(v);
                String input = ((EditText) content).getText().toString().trim();

                if (input.isEmpty()) {
                    Toaster.show("关键字不能为空");
                } else if (input.contains("١") ||
                        input.contains("/") ||
                        input.contains(":") ||
                        input.contains("*") ||
                        input.contains("?") ||
                        input.contains("\\") ||
                        input.contains("\"") ||
                        input.contains("<") ||
                        input.contains("|") ||
                        input.contains(">")) {

                    Toaster.show("关键字不能带有特殊符号！");
                } else {
                    //搜索全局
                    quickSearch.dismiss();
                    KeywordSearchOptions searchParams = (KeywordSearchOptions) quickSearch.contentView;
                    searchParams.fragment.search(true, searchParams.searchRoot, input, searchParams.byName, searchParams.includeHidden, searchParams.includeAndroidData);
                }
                break;


            case 6:


                PasswordDialog passwordDialog = (PasswordDialog) owner;
                ActionHelper.clickEffect(v);

                // The password is not trimmed, so leading and trailing spaces are kept.
                String pwd = ((EditText) content).getText().toString();
                if (pwd.isEmpty()) {
                    Toasts.showMessage("密码不能为空");
                } else {
                    FileTaskCallback unzipCallback = (FileTaskCallback) passwordDialog.callback;
                    unzipCallback.owner.extractArchive(pwd);
                    passwordDialog.dismiss();
                }
                break;


            // Forwards a row click to the adapter's listener. A position of -1
            // (RecyclerView.NO_POSITION) means the holder is not bound, and the click is ignored.
            default:

                RecyclerView.ViewHolder viewHolder = (RecyclerView.ViewHolder) owner;
                ItemAdapter adapter = (ItemAdapter) content;
                int k = viewHolder.getBindingAdapterPosition();


                if (k != -1) {
                    ItemClickListener itemClickListener = adapter.itemClickListener;
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(adapter, v, k);
                    }
                }

                break;


        }

    }
}
