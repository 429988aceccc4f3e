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

/**
 * One click handler for two uses, chosen by mode; owner, item and holder are cast according to
 * mode.
 */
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

            // Toggles a menu entry's check and rebinds that row at its current adapter position.
            case 0:


                MenuItem item1 = (MenuItem) item;
                MenuMoveAdapter adapter = ((MenuMoveAdapter) owner);
                item1.checked = !item1.checked;
                adapter.refreshItem(((BaseViewHolder) holder).getBindingAdapterPosition());

                break;



            // Compress-dialog confirm: item is the name field and holder is the password field.
            default:
                CompressDialog compressDialog = (CompressDialog) owner;

                String inputStr = ((EditText) item).getText().toString().trim();
                if (inputStr.isEmpty()) {
                    Toaster.show("文件名不能为空");
                } else {

                    String fullName = inputStr + compressDialog.extension;
                    File compressFile = new File(compressDialog.sourcePath).getParentFile();
                    // Nothing starts if a file with the target name already exists next to the
                    // source.
                    if (new File(compressFile + "/" + fullName).exists()) {
                        Toasts.showMessage("名称重复：目录内存在相同名称");
                        return;
                    }

                    String password = ((EditText) holder).getText().toString().trim();
                    String fullPath = compressDialog.outputPath;
                    CompressTarget panelState = compressDialog.panelState;

                    FileManagerFragment fileManagerFragment = panelState.fragment;
                    fileManagerFragment.loadingDialog.showWithTitle("压缩中");

                    ArrayList<FileItem> actionFiles = new ArrayList<>();
                    // In multi-select mode all selected files are compressed; otherwise only the
                    // current file.
                    if (panelState.batch) {
                        actionFiles.addAll(fileManagerFragment.checkedItems);
                    } else {
                        actionFiles.add(fileManagerFragment.selectedItem);
                    }

                    //压缩路径
                    File compressDir = new File(new File(actionFiles.get(0).path).getParent(), fullName);


                    //创建运行Task
                    CompressTask compressTask = new CompressTask(fullName, actionFiles, fullPath, password);
                    // Work runs on the worker scheduler and results arrive on the main thread. The
                    // dialog is dismissed right away, not when compression ends.
                    Observable.create(compressTask)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(), true)
                            .subscribe(new TaskProgressCallback(fileManagerFragment, compressDir, 1));

                    compressDialog.dismiss();
                }


                break;

        }

    }
}
