/*
 * Carries out the button choices of a confirmation dialog for the app shown in an AppDetailDialog,
 * choosing the action by mode. An action either calls back into the dialog, queues a numbered
 * CommandTask for the package on the shared ShellRunner through BackgroundExecutor, or deletes the
 * APK file asynchronously. As a RunnerCallback, onResult closes the dialog and shows either a
 * fixed success toast or the runner's message.
 */
package app.dialog;

import com.hjq.toast.Toaster;

import app.exec.BackgroundExecutor;
import app.exec.ShellRunner;
import app.core.CommandTask;
import app.core.RunnerCallback;
import app.core.Toasts;
import app.dispatch.ItemClickCallback;

public final class AppActionCallback implements ActionListener, RunnerCallback {
    public final int mode;
    public final AppDetailDialog owner;

    @Override
    public final void onPositive() {
        switch (this.mode) {
            case 0:
                ShellRunner runner = ShellRunner.instance;
                String packageName = this.owner.item.packageName;
                // The shared runner's resultCallback is cleared before command 6 is queued, so no
                // callback is set for this task. Mode 5 below sets one instead.
                runner.resultCallback = null;
                BackgroundExecutor.executor.execute(new CommandTask(runner, packageName, 6));
                return;
            case 1:
                this.owner.hideApp();
                return;
            case 3:
                ShellRunner.instance.deleteAsync(this.owner.item.apkPath, new ItemClickCallback(3, this));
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
        AppDetailDialog dialog;
        switch (this.mode) {
            case 0:
            case 1:
            case 3:
            case 4:
                return;
            case 5:
                dialog = this.owner;
                break;
            // Modes outside 0 to 5, such as 2, delete the APK on the negative button, with
            // ItemClickCallback code 4. Mode 3 does the same on the positive button with code 3.
            default:
                ShellRunner.instance.deleteAsync(this.owner.item.apkPath, new ItemClickCallback(4, this));
                return;
        }
        // Only mode 5 reaches this point. The AppMenuAction is stored on the shared runner before
        // command 7 is queued.
        ShellRunner runner = ShellRunner.instance;
        String packageName = dialog.item.packageName;
        runner.resultCallback = new AppMenuAction(dialog, 5);
        BackgroundExecutor.executor.execute(new CommandTask(runner, packageName, 7));
    }

    @Override // RunnerCallback
    public final void onResult(String message, boolean success) {
        this.owner.dismiss();
        if (success) {
            Toaster.showShort("应用已恢复安装");
        } else {
            Toasts.showMessage(message, false);
        }
    }

    public AppActionCallback(AppDetailDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
