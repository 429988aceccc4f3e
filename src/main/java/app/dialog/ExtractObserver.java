package app.dialog;

import java.io.File;

import app.core.Toasts;
import app.filebrowser.MenuItem;
import app.base.BaseObserver;

/**
 * Ends the APK extraction of an AppDetailDialog: the menu row gets its label back and the result is shown.
 */
public final class ExtractObserver extends BaseObserver {
    public final AppDetailDialog dialog;
    public final File output;
    public final int position;

    public ExtractObserver(AppDetailDialog dialog, File output, int position) {
        this.dialog = dialog;
        this.output = output;
        this.position = position;
    }

    @Override
    public void onComplete() {
        restoreLabel();
        Toasts.showSuccess("提取成功：" + this.output.getPath(), false);
    }

    @Override
    public void onError(Throwable th) {
        restoreLabel();
        Toasts.showError("提取失败：" + th.getMessage(), false);
    }

    private void restoreLabel() {
        this.dialog.menuAdapter.setItem(this.position, new MenuItem(this.dialog.item.fullExtractLabel ? "提取应用" : "提取"));
    }
}
