package app.dialog;

import com.hjq.toast.Toaster;

import app.exec.BackgroundExecutor;
import app.core.AppRunner;
import app.core.CommandTask;
import app.core.RunnerCallback;
import app.core.Toasts;

/**
 * Handles confirm-dialog buttons and copy results for AppDetailDialog, with mode choosing the
 * action. onPositive does nothing for mode 2 or any unknown mode.
 */
public final class AppActionCallback implements ActionListener, RunnerCallback {
    public final int mode;
    public final AppDetailDialog owner;

    @Override
    public final void onPositive() {
        switch (this.mode) {
            case 0:
                app.exec.ShellRunner runner = AppRunner.instance;
                String packageName = this.owner.item.packageName;
                // Cleared so that a value left by onNegative mode 5 is not carried into command 6.
                runner.c_2 = null;
                BackgroundExecutor.executor.execute(new CommandTask(runner, packageName, 6));
                return;
            case 1:
                this.owner.hideApp();
                return;
            case 3:
                AppRunner.instance.p(this.owner.item.apkPath, new app.dispatch.ItemClickCallback(3, this));
                return;
            case 4:
                this.owner.uninstallForUser();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNegative() {
        AppDetailDialog appDetailDialog;
        switch (this.mode) {
            case 0:
            case 1:
            case 3:
            case 4:
                return;
            case 5:
                appDetailDialog = this.owner;
                break;
            default:
                // Every mode not listed above ends up here, including mode 2.
                AppRunner.instance.p(this.owner.item.apkPath, new app.dispatch.ItemClickCallback(4, this));
                return;
        }
        app.exec.ShellRunner runner = AppRunner.instance;
        String packageName = appDetailDialog.item.packageName;
        runner.c_2 = new AppMenuAction(appDetailDialog, 5);
        BackgroundExecutor.executor.execute(new CommandTask(runner, packageName, 7));
    }

    @Override // app.shell.RunnerCallback
    public final void onResult(String str, boolean z) {
        // The detail dialog closes on both outcomes. Only a failure shows the returned text.
        this.owner.dismiss();
        if (z) {
            Toaster.showShort("应用已恢复安装");
        } else {
            Toasts.showMessage(str, false);
        }
    }

    public AppActionCallback(AppDetailDialog appDetailDialog, int i) {
        this.mode = i;
        this.owner = appDetailDialog;
    }
}
