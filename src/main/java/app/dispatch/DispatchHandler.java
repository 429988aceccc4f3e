package app.dispatch;

import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.AppStorageActivity;
import com.weltatro.appmanage.ui.HomeActivity;
import com.weltatro.appmanage.ui.ImmersiveActivity;
import com.weltatro.appmanage.ui.MoreAppActivity;

import app.archive.ArchiveHelper;
import app.args.HolderArgs;
import app.base.BaseActivity;
import app.check.Checks;
import app.clean.CleanCallback;
import app.compat.FallbackHelper;
import app.concurrent.BackgroundExecutor;
import app.content.InputContent;
import app.contract.Contract;
import app.convert.DialogAction;
import app.coordinator.ChildLayoutParams;
import app.core.ActionHelper;
import app.core.AppRunner;
import app.core.AppState;
import app.core.CallbackHolder;
import app.core.CommandResult;
import app.core.CommandTask;
import app.core.CopyResult;
import app.core.Dialogs;
import app.core.ScanCallback;
import app.dialog.ActionListener;
import app.dialog.BarSettingsDialog;
import app.dialog.DialogListener;
import app.dialog.DownloadDialogView;
import app.encode.ContentEncoder;
import app.event.EventBus;
import app.factory.HolderFactory;
import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;
import app.handler.MessageHandler;
import app.holder.CompositeHolder;
import app.holder.HolderConfig;
import app.holder.HolderState;
import app.holder.SimpleHolder;
import app.http.ViewHolderTask;
import app.json.JsonArrayWrapper;
import app.json.JsonObject;
import app.json.RequestError;
import app.overlay.OverlayGroup;
import app.provide.ValueProvider;
import app.request.HttpCall;
import app.task.TaskListener;
import app.text.EditTextHelper;
import app.text.TextViewHelper;
import app.ui.AppsFragment;
import app.ui.FileEntry;
import app.ui.TaskProgressCallback;
import app.ui.ToolsFragment;
import app.view.InsetsImpl;
import app.view.InsetsListener;
import app.view.ViewFlags;
import app.view.ViewHelper;
import app.view.WindowInsetsData;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Behaviour is chosen by kind, and target is cast to a type that depends on it. A kind paired with
 * the wrong target type throws ClassCastException at the first callback that casts it.
 */
@SuppressWarnings({"unchecked", "UnusedParameters", "UnnecessaryLocalVariable", "RedundantIfStatement", "SimplifiableIfStatement"})
public class DispatchHandler implements
        StatusListener,
        ActionListener,
        Callback,
        TaskListener,
        ScanCallback,
        OnPermissionCallback,
        ContentEncoder,
        DialogListener,
        InsetsListener,
        HolderFactory {
    public final int kind;
    public final Object target;

    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private void reset() {
    }

    private void release() {
    }

    private void applyList(List list, boolean merge) {
    }

    // Only a checked switch reloads the list from installedApps. Unchecking leaves the adapter
    // items as they are.
    @Override
    public void onSwitchChanged(boolean isChecked) {
        if (isChecked) {
            ((MoreAppActivity) target).appAdapter.setItems(AppState.config.installedApps);
        }
    }

    @Override
    public void onReady() {
        switch (kind) {
        }
    }

    @Override
    public void onActionClick() {
        // Kind 3 expects a BarSettingsDialog. Every other kind expects a MessageHandler whose own
        // target is a HomeActivity.
        switch (kind) {
            case 3 -> {
                BarSettingsDialog s = (BarSettingsDialog) target;
                // Each flag is written and saved only when the switch differs from the stored
                // value. The menu list below is saved every time.
                if (AppState.config.touchMode != s.touchModeSwitch.isChecked()) {
                    AppState.config.touchMode = s.touchModeSwitch.isChecked();
                    // A failed settings write is swallowed, but the field is already updated and
                    // save() still runs.
                    try {
                        AppState.config.settings.putBoolean("mTouchMode", AppState.config.touchMode);
                    } catch (Exception ignored) {
                    }
                    AppState.config.save();
                }
                if (AppState.config.menuLeftMode != s.menuLeftSwitch.isChecked()) {
                    AppState.config.menuLeftMode = s.menuLeftSwitch.isChecked();
                    try {
                        AppState.config.settings.putBoolean("mMenuLeftMode", AppState.config.menuLeftMode);
                    } catch (Exception ignored) {
                    }
                    AppState.config.save();
                }
                // Entries are stored in adapter order as name plus selection state. An empty
                // adapter stores an empty array.
                List<MenuItem> list = s.menuListAdapter.items;
                JsonArrayWrapper jsonArrayWrapper = new JsonArrayWrapper();
                for (MenuItem motionDispatchItem : list) {
                    JsonObject wrapper = new JsonObject();
                    wrapper.putString("name", motionDispatchItem.name);
                    wrapper.putBoolean("isSelected", motionDispatchItem.selected);
                    jsonArrayWrapper.add(wrapper);
                }
                AppState.config.settings.map.put("MenuList", jsonArrayWrapper);
                AppState.config.save();
                // This is posted after save(), so listeners read the saved config.
                EventBus.instance().post("关闭应用");
            }
            default -> {
                Intent intent;
                // Below API 23 this branch does nothing and shows no toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    MessageHandler m = (MessageHandler) target;
                    intent.setData(Uri.fromParts("package", ((HomeActivity) m.target).getPackageName(), null));
                    // If no activity can open the details screen, a toast is shown instead of a
                    // crash.
                    try {
                        ((HomeActivity) m.target).startActivity(intent);
                    } catch (Exception ignored) {
                        Toaster.showShort("无法获取授权");
                    }
                }
            }
        }
    }

    @Override
    public void onRetry() {
        switch (kind) {
        }
    }

    @Override
    public void loadAppList(CleanCallback cleanCallback) {
        // pendingItems is appended to without being cleared. The own package always comes first,
        // then custom apps with a non-empty package, then installed apps that are not hidden.
        ImmersiveActivity a = (ImmersiveActivity) target;
        a.pendingItems.add(new FileEntry("应用管家", a.appContext.getPackageName()));
        for (AppInfo list : (ArrayList<AppInfo>) AppState.config.customApps) {
            String item = list.packageName;
            if (item != null && !item.isEmpty()) {
                a.pendingItems.add(new FileEntry(list.name, list.packageName));
            }
        }
        for (AppInfo ml : (ArrayList<AppInfo>) AppState.config.installedApps) {
            if (ml.hidden) continue;
            a.pendingItems.add(new FileEntry(ml.name, ml.packageName));
        }
        // This stays empty when the setting is null or when both the read and the shell fallback
        // fail.
        String policy_control = "";
        try {
            String mPolicyControl = Settings.Global.getString(a.getContentResolver(), "policy_control");
            if (mPolicyControl != null) {
                policy_control = mPolicyControl;
            }
        } catch (Exception e) {
            // Settings read failed, fall back to the shell command
            CommandResult run = androidx.emoji2.text.v_2.l("settings get global policy_control");
            // A non-zero exit code keeps the empty default. A null from Settings never reaches the
            // shell path, because only a thrown exception does.
            if (run.exitCode == 0) {
                policy_control = run.output();
            }
        }
        // onResult is always called exactly once before onComplete, even with an empty string.
        cleanCallback.onResult(policy_control);
        cleanCallback.onComplete();
    }

    @Override
    public WindowInsetsData onApplyWindowInsets(View view, WindowInsetsData insets) {
        CoordinatorLayout layout = (CoordinatorLayout) target;
        if (!android.support.v4.media.session.a_2.v(layout.n, insets)) {
            layout.n = insets;
            int top = insets.topInset();
            int i = 0;
            // A positive top inset turns drawing on. setWillNotDraw stays false while either that
            // or a background exists, so onDraw keeps running.
            boolean draw = top > 0;
            layout.o = draw;
            layout.setWillNotDraw(!draw && layout.getBackground() == null);
            InsetsImpl impl = insets.impl;
            if (!impl.isConsumed()) {
                int childCount = layout.getChildCount();
                for (; i < childCount; i++) {
                    View childAt = layout.getChildAt(i);
                    WeakHashMap map = ViewHelper.viewMap;
                    if (ViewFlags.fitsSystemWindows(childAt) && ((ChildLayoutParams) childAt.getLayoutParams()).behavior != null && impl.isConsumed()) {
                        break;
                    }
                }
            }
            // Children are laid out again after any change of stored insets.
            layout.requestLayout();
        }
        return insets;
    }

    @Override
    public void onInstallResult(CopyResult result) {
        // Code -111 shows only the message. Any other failure also hands the APK to the system
        // installer through the TaskProgressCallback target.
        if (result.success) {
            Dialogs.showSuccess("安装成功");
        } else if (result.code != -111) {
            Dialogs.showError("安装失败交给系统安装\n" + result.message);
            TaskProgressCallback p = (TaskProgressCallback) target;
            ActionHelper.installApk(((AppsFragment) p.fragment).hostActivity, (String) p.apkPath);
        } else {
            Dialogs.showError(result.message);
        }
    }

    @Override
    public void onProgress(int status) {
    }

    @Override
    public void onFailureCode(int requestCode) {
        switch (kind) {
        }
    }

    @Override
    public void onFinish() {
        switch (kind) {
        }
    }

    @Override
    public Object createHolder() {
        // Kind 23 builds a SimpleHolder from HolderArgs. Every other kind expects a HolderSpec.
        switch (kind) {
            case 23 -> {
                HolderArgs m = (HolderArgs) target;
                return new SimpleHolder((Contract) m.first, (androidx.activity.result.c) m.second);
            }
            default -> {
                HolderSpec m = (HolderSpec) target;
                return new CompositeHolder(
                        (ValueProvider) m.first,
                        (ValueProvider) m.second,
                        (ValueProvider) m.third,
                        (ValueProvider) m.fourth,
                        (HolderConfig) m.config,
                        (HolderState) m.state,
                        (androidx.activity.result.c) m.registry
                );
            }
        }
    }

    public void addOverlayView(View view) {
        switch (kind) {
            // Kind 8 uses this app's OverlayGroup. Any other kind, such as 9 from the ViewGroup
            // constructor, uses the platform ViewGroupOverlay.
            case 8 -> {
                OverlayGroup oOverlay = (OverlayGroup) target;
                // Once removeOverlayView has disposed the group, it accepts no more views.
                if (oOverlay.disposed) {
                    throw new IllegalStateException("This overlay was disposed already. Please use a new one via ViewGroupUtils.getOverlay()");
                }
                if (view.getParent() instanceof ViewGroup) {
                    ViewGroup mHostView = (ViewGroup) view.getParent();
                    View astBaseUrl = oOverlay.hostView;
                    // The view is shifted by the gap between its old parent and the host on
                    // screen, so it keeps its visible position. For example, a parent at (100,
                    // 300) and a host at (0, 50) give an offset of (100, 250).
                    if (mHostView != astBaseUrl && mHostView.getParent() != null && ViewHelper.isAttached(mHostView)) {
                        int[] loc1 = new int[2];
                        int[] loc2 = new int[2];
                        mHostView.getLocationOnScreen(loc1);
                        astBaseUrl.getLocationOnScreen(loc2);
                        ViewHelper.offsetHorizontal(loc1[0] - loc2[0], view);
                        ViewHelper.offsetVertical(loc1[1] - loc2[1], view);
                    }
                    // addView throws if the view still has a parent, so it is detached first and
                    // detached again if still attached.
                    mHostView.removeView(view);
                    if (view.getParent() != null) {
                        mHostView.removeView(view);
                    }
                }
                oOverlay.addView(view);
            }
            default -> ((ViewGroupOverlay) target).add(view);
        }
    }

    public void removeOverlayView(View view) {
        switch (kind) {
            case 8 -> {
                OverlayGroup oOverlay = (OverlayGroup) target;
                oOverlay.removeView(view);
                // The group removes itself from the host only when it has neither child views nor
                // items. Later adds then throw.
                if (oOverlay.getChildCount() == 0) {
                    ArrayList arrayList = oOverlay.items;
                    if (arrayList == null || arrayList.size() == 0) {
                        oOverlay.disposed = true;
                        oOverlay.hostView.removeView(oOverlay);
                    }
                }
            }
            default -> ((ViewGroupOverlay) target).remove(view);
        }
    }

    public void showMessage(String message, boolean force) {
        DownloadDialogView dialogView = (DownloadDialogView) target;
        // A forced call installs instead of showing the message.
        if (force) {
            // The shell path is used only when the system installer is off, the check passes and
            // the dialog asks for a shell install. It returns early because the install runs on
            // the background executor.
            if (!AppState.config.useSystemInstaller) {
                androidx.emoji2.text.v_2 i = AppRunner.shell;
                if (androidx.emoji2.text.v_2.x() && dialogView.shellInstall) {
                    String path = dialogView.apkPath;
                    i.d = new androidx.fragment.app.x0_2(15, this);
                    BackgroundExecutor.executor.execute(new CommandTask(i, path, 3));
                    return;
                }
            }
            // This is reached when the shell path is not taken.
            ActionHelper.installApk(dialogView.activity, dialogView.apkPath);
        } else {
            dialogView.messageView.setText(message);
            dialogView.messagePanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGranted(List<String> permission, boolean z) {
        switch (kind) {
            // Kind 12 expects an ArchiveHelper whose fragment is a ToolsFragment. A failed launch
            // is ignored.
            case 12 -> {
                try {
                    ToolsFragment tToolsFragment = (ToolsFragment) ((ArchiveHelper) target).fragment;
                    ((BaseActivity) tToolsFragment.host).launch(AppStorageActivity.class);
                } catch (Exception ignored) {
                }
            }
            // Other kinds refresh the HomeActivity permission state after both grant and deny.
            default -> {
                int i = HomeActivity.permissionRequestCode;
                ((HomeActivity) target).refreshPermissionState();
            }
        }
    }

    @Override
    public void onDenied(List<String> permission, boolean z) {
        switch (kind) {
            case 12 -> {
            } // 拒绝时不处理
            default -> {
                int i = HomeActivity.permissionRequestCode;
                ((HomeActivity) target).refreshPermissionState();
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Only timeouts are retried. The count is raised before each new call, so a maxRetries of
        // 2 allows three attempts in total. Each new call reports back to this same handler.
        ViewHolderTask h = (ViewHolderTask) target;
        // Retry on timeout until the request's retry limit is reached
        if (e instanceof SocketTimeoutException) {
            if (h.retryCount < h.request.maxRetries) {
                h.retryCount++;
                h.call = h.request.newCall();
                h.call.enqueue(this);
                return;
            }
        }
        // A cancelled call reports no error.
        if (!call.isCanceled()) {
            h.onError(CallbackHolder.failure(call, null));
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        int responseCode = response.code();
        ViewHolderTask h = (ViewHolderTask) target;
        // A 404 or any 5xx status is reported as an error without reading the body.
        if (responseCode == 404 || responseCode >= 500) {
            new RequestError("network error! http response code is 404 or 5xx!", 6);
            h.onError(CallbackHolder.failure(call, response));
            return;
        }
        // When intercept returns true, processing stops here and no callback fires.
        if (h.intercept(call, response)) return;
        try {
            HttpCall requestBuilder = h.request;
            // This falls back to the default converter. If both are null, the check throws, and
            // the error is reported through onError below.
            if (requestBuilder.converter == null) {
                requestBuilder.converter = requestBuilder.defaultConverter;
            }
            Checks.checkNotNull("converter == null, do you forget to call Request#converter(Converter<T>) ?", requestBuilder.converter);
            ((DialogAction) requestBuilder.converter.impl).getClass();

            String s = null;
            ResponseBody body = response.body();
            if (body != null) {
                // The body is read completely into a string before the response is closed. A
                // missing body leaves s as null, which is passed on as is.
                s = body.string();
            }
            response.close();

            ViewHolderTask.storeResponse(h, response.headers(), s);
            CallbackHolder result = new CallbackHolder(4);
            result.body = s;
            result.call = call;
            h.onSuccess(result);
        } catch (Throwable t) {
            h.onError(CallbackHolder.failure(call, response));
        }
    }

    // Kind 5. API 25 and above wraps the values in InputContent. Older versions keep the same
    // three values in the fallback object.
    public DispatchHandler(Uri uri, ClipDescription description, Uri uri2) {
        this.kind = 5;
        if (Build.VERSION.SDK_INT >= 25) {
            this.target = new InputContent(uri, description, uri2);
        } else {
            this.target = new androidx.activity.result.c(uri, description, uri2, 12, false);
        }
    }

    // Kind 20. Below API 19 a FallbackHelper is used in place of the EditText helper.
    public DispatchHandler(EditText editText) {
        this.kind = 20;
        com.bumptech.glide.c.j("editText cannot be null", editText);
        if (Build.VERSION.SDK_INT < 19) {
            this.target = new FallbackHelper(4);
        } else {
            this.target = new EditTextHelper(editText);
        }
    }

    // Kind 21. Below API 19 a FallbackHelper is used in place of the TextView helper.
    public DispatchHandler(TextView textView) {
        this.kind = 21;
        com.bumptech.glide.c.j("textView cannot be null", textView);
        if (Build.VERSION.SDK_INT < 19) {
            this.target = new FallbackHelper(7);
        } else {
            this.target = new TextViewHelper(textView);
        }
    }

    // Kind 9 wraps the platform overlay of the group.
    public DispatchHandler(ViewGroup viewGroup) {
        this.kind = 9;
        this.target = viewGroup.getOverlay();
    }

    // Kind 8. This handler is passed into the OverlayGroup it creates as its target.
    public DispatchHandler(Context context, ViewGroup hostView, View requestingView) {
        this.kind = 8;
        this.target = new OverlayGroup(context, hostView, requestingView, this);
    }
}
