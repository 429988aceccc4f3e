/*
 * Routes callbacks from dialogs, permission requests, installers, an image viewer and an RxJava
 * source through one class. The kind chosen at construction picks the branch, and target is cast
 * to the type that branch expects. The branches save bar-menu settings, open the app-details
 * screen, react to permission results, run or hand off APK installs, step through preview images,
 * and build the immersive app list. Shared settings live in AppState.config, and the preview index
 * lives in RuntimeState.instance.
 */
package app.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;


import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.ActivityImage;
import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.view.MyImageView;
import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.ImmersiveActivity;
import com.weltatro.appmanage.ui.MoreAppActivity;

import app.core.CallbackHolder;
import app.base.BaseActivity;
import app.exec.BackgroundExecutor;
import app.core.ActionHelper;
import app.core.RuntimeState;
import app.exec.ShellRunner;
import app.core.AppState;
import app.core.CommandResult;
import app.core.CommandTask;
import app.core.InstallResult;
import app.core.Toasts;
import app.core.InstallCallback;
import app.dialog.ActionListener;
import app.dialog.BarSettingsDialog;
import app.dialog.UpdateDialog;
import org.greenrobot.eventbus.EventBus;
import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;
import app.handler.MessageHandler;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import app.ui.AboutFragment;
import app.ui.ImmersiveItem;
import app.ui.TaskProgressCallback;
import app.ui.ToolsFragment;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

@SuppressWarnings({"unchecked", "UnusedParameters", "UnnecessaryLocalVariable", "RedundantIfStatement", "SimplifiableIfStatement"})
public class DispatchHandler implements
        ActionListener,
        InstallCallback,
        OnPermissionCallback,
        ObservableOnSubscribe<Object>,
        MyImageView.OnTouchDirectionListener {
    // Picks the branch in the multi-kind callbacks; any kind other than 3 or 12 takes the default
    // branch there.
    public final int kind;
    // Cast to a different type per callback and kind, so pairing a kind with the wrong target type
    // fails with ClassCastException only when the callback fires.
    public final Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 10: a swipe on the image viewer; a swipe to the left shows the next image.
    @Override
    public void onTouchDirection(int direction) {
        // The index is shared through RuntimeState, so loadCurrentImage, called next, reads the
        // updated value.
        RuntimeState.instance.previewData.index += direction == View.FOCUS_LEFT ? 1 : -1;
        ((ActivityImage) target).loadCurrentImage();
    }

    private void reset() {
    }

    private void release() {
    }

    private void applyList(List list, boolean merge) {
    }

    // Only a checked switch reloads the list from allApps. Unchecking leaves the adapter
    // items as they are.
    public void onSwitchChanged(boolean isChecked) {
        if (isChecked) {
            ((MoreAppActivity) target).appAdapter.setItems(AppState.config.allApps);
        }
    }

    @Override
    public void onNegative() {
        // Kind 3 expects a BarSettingsDialog; every other kind expects a MessageHandler whose
        // target is a HomeActivity.
        switch (kind) {
            case 3 -> {
                BarSettingsDialog dialog = (BarSettingsDialog) target;
                // A switch is written and saved only when it differs from the stored flag, so an
                // unchanged switch costs no save.
                if (AppState.config.touchMode != dialog.touchModeSwitch.isChecked()) {
                    AppState.config.touchMode = dialog.touchModeSwitch.isChecked();
                    try {
                        AppState.config.settings.addProperty("mTouchMode", AppState.config.touchMode);
                    } catch (Exception ignored) {
                    }
                    AppState.config.save();
                }
                if (AppState.config.menuLeftMode != dialog.menuLeftSwitch.isChecked()) {
                    AppState.config.menuLeftMode = dialog.menuLeftSwitch.isChecked();
                    try {
                        AppState.config.settings.addProperty("mMenuLeftMode", AppState.config.menuLeftMode);
                    } catch (Exception ignored) {
                    }
                    AppState.config.save();
                }
                // The whole MenuList array is rebuilt in adapter order. For example, items A
                // checked and B unchecked give
                // [{"name":"A","isSelected":true},{"name":"B","isSelected":false}].
                List<MenuItem> list = dialog.menuListAdapter.items;
                JsonArray menuList = new JsonArray();
                for (MenuItem item : list) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("name", item.title);
                    entry.addProperty("isSelected", item.checked);
                    menuList.add(entry);
                }
                AppState.config.settings.add("MenuList", menuList);
                // Unlike the two switches, the menu list is saved every time, even when nothing
                // changed.
                AppState.config.save();
                // The event is posted only after the save, so subscribers read the persisted
                // config.
                EventBus.getDefault().post("关闭应用");
            }
            default -> {
                Intent intent;
                // Below API 23 (M) this branch does nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    MessageHandler handler = (MessageHandler) target;
                    // Builds a package: URI with this app's package name so the settings screen
                    // opens on this app.
                    intent.setData(Uri.fromParts("package", ((HomeActivity) handler.target).getPackageName(), null));
                    try {
                        ((HomeActivity) handler.target).startActivity(intent);
                    } catch (Exception ignored) {
                        // Covers the case where no activity can handle the intent; a short toast
                        // replaces the screen.
                        Toaster.showShort("无法获取授权");
                    }
                }
            }
        }
    }

    @Override
    public void onPositive() {
        switch (kind) {
        }
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        // apps is appended to without being cleared. The own package always comes first,
        // then custom apps with a non-empty package, then installed apps that are not hidden.
        ImmersiveActivity activity = (ImmersiveActivity) target;
        // The first entry uses a fixed label with this app's own package.
        activity.apps.add(new ImmersiveItem("应用管家", activity.appContext.getPackageName()));
        for (AppInfo app : (ArrayList<AppInfo>) AppState.config.customApps) {
            String packageName = app.packageName;
            // Custom apps with a null or empty package are skipped.
            if (packageName != null && !packageName.isEmpty()) {
                activity.apps.add(new ImmersiveItem(app.name, app.packageName));
            }
        }
        for (AppInfo app : (ArrayList<AppInfo>) AppState.config.allApps) {
            if (app.hidden) continue;
            activity.apps.add(new ImmersiveItem(app.name, app.packageName));
        }
        // Stays empty when neither the settings read nor the shell yields a value.
        String policy_control = "";
        try {
            // Returns null when the setting is unset, which keeps the empty default.
            String value = Settings.Global.getString(activity.getContentResolver(), "policy_control");
            if (value != null) {
                policy_control = value;
            }
        } catch (Exception e) {
            // Settings read failed, fall back to the shell command
            CommandResult result = ShellRunner.run("settings get global policy_control");
            // The shell fallback runs only when the settings read throws, not when it returns
            // null. Its output is used only on exit code 0.
            if (result.exitCode == 0) {
                policy_control = result.output();
            }
        }
        // emit is always called exactly once before complete, even with an empty string.
        emitter.onNext(policy_control);
        emitter.onComplete();
    }

    @Override
    public void onInstallResult(InstallResult result) {
        // There are three outcomes: success shows a toast; code -111 only shows the message; any
        // other failure shows the error and then hands the APK to the system installer.
        if (result.success) {
            Toasts.showSuccess("安装成功");
        } else if (result.code != -111) {
            Toasts.showError("安装失败交给系统安装\n" + result.message);
            // The target here is a TaskProgressCallback whose fragment is an AboutFragment; that
            // fragment's activity launches the install.
            TaskProgressCallback callback = (TaskProgressCallback) target;
            ActionHelper.installApk(((AboutFragment) callback.fragment).activity, (String) callback.apkPath);
        } else {
            Toasts.showError(result.message);
        }
    }

    public void onDownloadResult(String message, boolean success) {
        UpdateDialog dialogView = (UpdateDialog) target;
        // A finished download installs instead of showing the message.
        if (success) {
            // The shell install path needs three things: the system installer not forced, a
            // privileged shell available, and the dialog's shellInstall flag set. Otherwise the
            // code falls through to ActionHelper.installApk.
            if (!AppState.config.useSystemInstaller) {
                ShellRunner runner = ShellRunner.instance;
                if (ShellRunner.hasPrivilegedShell() && dialogView.shellInstall) {
                    // The runner's install callback is set before the task is queued, with kind 15
                    // wrapping this handler.
                    runner.installCallback = new ItemClickCallback(15, this);
                    // The early return keeps the system installer from also running for the same
                    // APK.
                    BackgroundExecutor.executor.execute(new CommandTask(runner, dialogView.apkPath, 3));
                    return;
                }
            }
            ActionHelper.installApk(dialogView.ownerActivity, dialogView.apkPath);
        } else {
            // On failure the message is shown in the panel, which is made visible in case it was
            // hidden.
            dialogView.messageView.setText(message);
            dialogView.messagePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // Kind 12 expects a CallbackHolder; any other kind treats target as a HomeActivity.
        switch (kind) {
            // Kind 12 expects a CallbackHolder whose handler is a ToolsFragment. A failed launch
            // is ignored.
            case 12 -> {
                try {
                    ToolsFragment fragment = (ToolsFragment) ((CallbackHolder) target).handler;
                    ((BaseActivity) fragment.activity).startActivity(AppStorageActivity.class);
                } catch (Exception ignored) {
                }
            }
            // Both grant and denial refresh the permission state, so the activity reflects either
            // result.
            default -> {
                ((HomeActivity) target).refreshPermissionState();
            }
        }
    }

    @Override
    public void onDenied(List<String> permissions, boolean never) {
        switch (kind) {
            // For kind 12 a denial leaves the screen as it is and starts nothing.
            case 12 -> {
            } // 拒绝时不处理
            default -> {
                ((HomeActivity) target).refreshPermissionState();
            }
        }
    }

}
