/*
 * Serves two roles for the tools screen. It is an ActionListener for dialogs raised by
 * ToolsFragment. It is also an RxJava observer for an update check, where a received UpdateInfo
 * opens UpdateDialog and an error shows a toast. owner supplies the activity and context that each
 * opened dialog needs, and type fixes which button behaviour applies.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.HomeActivity;

import app.core.ActionHelper;
import app.dialog.ActionListener;
import app.dialog.MemoryCleanDialog;
import app.dialog.UpdateDialog;
import app.download.UpdateInfo;
import app.base.BaseObserver;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * With type 0, both ActionListener methods open MemoryCleanDialog, passing true from
 * onPositive and false from onNegative. With any other type, onPositive does
 * nothing and onNegative starts home-app selection.
 */
public final class ToolsDialogCallback extends BaseObserver implements ActionListener {
    public final int type;
    public final ToolsFragment owner;

    public ToolsDialogCallback(ToolsFragment toolsFragment, int type) {
        this.type = type;
        this.owner = toolsFragment;
    }

    @Override // ActionListener
    public final void onPositive() {
        switch (this.type) {
            case 0:
                ToolsFragment toolsFragment = this.owner;
                new MemoryCleanDialog(toolsFragment.activity, toolsFragment.context, true).show();
                return;
            default:
                return;
        }
    }

    @Override // ActionListener
    public final void onNegative() {
        switch (this.type) {
            case 0:
                ToolsFragment toolsFragment = this.owner;
                new MemoryCleanDialog(toolsFragment.activity, toolsFragment.context, false).show();
                return;
            default:
                // Opening the home-app chooser takes two starts: first a HOME intent, then a
                // resolver screen aimed at HOME.
                toolsFragment = this.owner;
                Context context = toolsFragment.context;
                // HomeActivity is enabled only around the HOME start, then set back to its manifest
                // default state.
                PackageManager packageManager = context.getPackageManager();
                // The component named here is this app's HomeActivity, the one toggled around the
                // HOME start below.
                ComponentName componentName = new ComponentName(context.getPackageName(), HomeActivity.class.getName());
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addCategory("android.intent.category.DEFAULT");
                // A new task is required when the context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                context.startActivity(intent);
                packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
                // The chooser is tried against the platform resolver first, then a vendor resolver
                // component, then launcher settings, then the general application settings screen.
                // Each fallback runs only if the step before it threw.
                Intent chooserIntent = new Intent("android.intent.action.MAIN");
                chooserIntent.addCategory("android.intent.category.HOME");
                try {
                    chooserIntent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
                    context.startActivity(chooserIntent);
                    return;
                } catch (Exception ignored) {
                    try {
                        chooserIntent.setComponent(new ComponentName("com.huawei.android.internal.app", "com.huawei.android.internal.app.HwResolverActivity"));
                        context.startActivity(chooserIntent);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            ActionHelper.openLauncherSettings(context);
                            return;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            // This last start is not wrapped, so an exception here propagates to
                            // the caller of onNegative.
                            context.startActivity(new Intent("android.settings.APPLICATION_SETTINGS"));
                            return;
                        }
                    }
                }
        }
    }

    @Override // BaseObserver
    public final void onSubscribe(Disposable subscription) {
    }

    @Override // BaseObserver
    public final void onError(Throwable th) {
        // Every error from the update check shows the same no-new-version toast, whatever its
        // cause.
        Toaster.show("没有新版本");
    }

    @Override // BaseObserver
    public final void onNext(Object obj) {
        ToolsFragment toolsFragment = this.owner;
        // obj must be an UpdateInfo; anything else throws ClassCastException.
        new UpdateDialog(toolsFragment.activity, toolsFragment.context, (UpdateInfo) obj).show();
    }

    private final void clearState() {
    }

    @Override // BaseObserver
    public final void onComplete() {
    }
}
