/*
 * Click handler with two behaviours. Mode 0 flips a menu entry's checked flag and redraws its row.
 * Any other mode validates the compress dialog's file name, rejects names that already exist, and
 * starts a compression task on an RxJava IO thread, with progress and results delivered to a
 * callback on the main thread.
 */
package app.filebrowser;

import android.view.View;
import android.widget.EditText;

import com.hjq.toast.Toaster;

import java.io.File;
import java.util.ArrayList;

import app.handler.CompressTask;
import app.dialog.CompressDialog;
import app.ui.FileManagerFragment;
import app.ui.CompressTarget;
import app.ui.TaskProgressCallback;
import app.core.Toasts;
import viewholder.BaseViewHolder;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class ItemActionClickListener implements View.OnClickListener {


    public final int mode;
    public final Object owner;
    public final Object item;
    public final Object holder;

    public ItemActionClickListener(Object owner, Object item, Object holder, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {

            case 0:


                MenuItem entry = (MenuItem) item;
                MenuMoveAdapter adapter = (MenuMoveAdapter) owner;
                // The flag is flipped on the shared entry, and only that row is refreshed, using
                // its current bound position.
                entry.checked = !entry.checked;
                adapter.refreshItem(((BaseViewHolder) holder).getBindingAdapterPosition());

                break;



            default:
                CompressDialog compressDialog = (CompressDialog) owner;

                // The typed base name gets the dialog's extension appended.
                String baseName = ((EditText) item).getText().toString().trim();
                if (baseName.isEmpty()) {
                    Toaster.show("文件名不能为空");
                } else {

                    String fullName = baseName + compressDialog.extension;
                    File parentDir = new File(compressDialog.sourcePath).getParentFile();
                    // For example, sourcePath "/sdcard/a/b.txt", base "b" and extension ".zip"
                    // check "/sdcard/a/b.zip".
                    if (new File(parentDir + "/" + fullName).exists()) {
                        Toasts.showMessage("名称重复：目录内存在相同名称");
                        return;
                    }

                    String password = ((EditText) holder).getText().toString().trim();
                    CompressTarget target = compressDialog.target;

                    FileManagerFragment fileManagerFragment = target.fragment;
                    fileManagerFragment.loadingDialog.showWithTitle("压缩中");

                    ArrayList<FileItem> actionFiles = new ArrayList<>();
                    // Batch mode compresses every checked item; otherwise only the selected item
                    // is compressed. Either way, get(0) below needs at least one entry.
                    if (target.batch) {
                        actionFiles.addAll(fileManagerFragment.checkedItems);
                    } else {
                        actionFiles.add(fileManagerFragment.selectedItem);
                    }

                    //压缩路径
                    File archiveFile = new File(new File(actionFiles.get(0).path).getParent(), fullName);


                    //创建运行Task
                    CompressTask compressTask = new CompressTask(fullName, actionFiles, compressDialog.outputPath, password);
                    Observable.create(compressTask)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), true)
                            .subscribe(new TaskProgressCallback(fileManagerFragment, archiveFile, 1));

                    // The dialog closes only after the task has been subscribed.
                    compressDialog.dismiss();
                }


                break;

        }

    }
}
