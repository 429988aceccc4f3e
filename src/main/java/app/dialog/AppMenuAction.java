/*
 * Handles taps on the app detail dialog's menu by matching substrings of the tapped item's title.
 * Depending on the match it dismisses the dialog, opens another dialog or screen, asks for
 * confirmation through ConfirmDialog with an AppActionCallback code, or starts a background shell
 * task. The class also serves as an RxJava source that loads the dialog's PackageInfo, and as a
 * shell-result callback whose handling depends on type. Before a shell task runs,
 * ShellRunner.instance.resultCallback is set to the object that should handle that task's outcome.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.hjq.toast.Toaster;
import com.weltatro.appmanage.ui.AppActivity;

import java.io.File;
import java.util.Iterator;

import app.filebrowser.AppInfo;
import app.filebrowser.MenuItem;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 应用详情弹窗菜单实现
 */
public final class AppMenuAction implements ObservableOnSubscribe<Object>, app.adapter.ItemClickListener, app.core.RunnerCallback {
	/**
	 * Selects the branch in onResult: 2 handles a cache clear and 3 an enable or disable toggle,
	 * as set when those tasks start; 4 and 5 have their own branches, and any other value,
	 * including 0 and 1, is treated as an uninstall result.
	 */
	public final int type;
	public final AppDetailDialog dialog;

	public AppMenuAction(AppDetailDialog dialog, int action) {
		type = action;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(app.adapter.ItemAdapter adapter, View view, int position) {
		// The title of the item at the tapped position drives every branch below.
		MenuItem item = (MenuItem) app.util.ListUtils.getItem(position, this.dialog.menuAdapter.items);
		app.core.ActionHelper.clickEffect(666, view);
		String action = item.title;
		// Branches are tested in order with contains, so a title matching several substrings takes
		// the first branch that matches; any title containing 隐藏 never reaches the later checks.
		if (action.contains("返回")) {
			this.dialog.dismiss();
		} else {
			AppInfo info = this.dialog.item;
			if (action.contains("隐藏")) {
				// 取消隐藏 also contains 隐藏, so it has to be tested inside this branch before the hide
				// confirmation.
				if (action.contains("取消隐藏")) {
					this.dialog.unhide();
				} else {
					String message;
					if (info.systemApp) {
						message = "隐藏(冻结应用)：此功能并非是单纯的隐藏，是直接从桌面上消失，对于系统应用请慎用！";
					} else {
						message = "隐藏(冻结应用)：此功能并非是单纯的隐藏，是直接从桌面上消失，相当于冻结应用";
					}
					new ConfirmDialog(
							this.dialog.ownerActivity,
							this.dialog.context,
							message, "", "取消", "确定",
							new AppActionCallback(this.dialog, 1)).show();
				}
			} else {
				app.core.DeviceEnv env = app.core.ActionHelper.deviceEnv;
				app.exec.ShellRunner runner;
				String pkg;
				if (action.contains("提取")) {
					// Extraction needs either an internal storage path or at least one USB path.
					if (env.getStoragePath().isEmpty() && app.core.AppState.config.usbPaths.isEmpty()) {
						Toaster.showLong("未找到可用的存储设备(sd卡、U盘)");
					} else {
						// Shows a wait label in place of the tapped item while the copy is
						// prepared.
						this.dialog.menuAdapter.setItem(position, new MenuItem("稍等"));
						String dir;
						// With no internal storage, the first writable USB path gets /Download
						// appended; for paths [/mnt/a (read-only), /mnt/b] the result is
						// /mnt/b/Download, and a path whose canWrite throws is skipped.
						if (env.getStoragePath().isEmpty()) {
							// 取第一个可写的外部存储
							dir = "";
							Iterator iterator = app.core.AppState.config.usbPaths.iterator();
							while (iterator.hasNext()) {
								String path = (String) iterator.next();
								try {
									if (!new File(path).canWrite()) {
										continue;
									}
									dir = path + "/Download";
									break;
								} catch (Exception ignored) {
								}
							}
							if (dir.isEmpty()) {
								app.core.Toasts.showError("没有可用的存储设备(sd卡、U盘)", false);
								return;
							}
						} else {
							dir = env.getStoragePath() + "/Download";
						}

						// mkdir creates only the last directory level; a FileScanTask is then
						// submitted for the new folder.
						if (!(new File(dir)).exists()) {
							(new File(dir)).mkdir();
							File folder = new File(dir);
							app.core.RuntimeState.instance.executor.submit(new app.core.FileScanTask(folder));
						}
						File input = new File(info.apkPath);
						// When the APK is missing, the label is restored: 提取应用 when
						// fullExtractLabel is set, otherwise 提取.
						if (!input.exists()) {
							app.core.Toasts.showError("apk文件不存在，可重启应用管家再尝试", false);
							final app.adapter.ItemAdapter menuAdapter = this.dialog.menuAdapter;
							String text = !info.fullExtractLabel ? "提取" : "提取应用";
							menuAdapter.setItem(position, new MenuItem(text));
						} else {
							// The target is dir/name_versionName.apk, e.g.
							// /sdcard/Download/Foo_1.2.apk.
							String name = app.util.ListenerUtils.concat(
									app.text.StringUtils.builder(dir, "/").append(info.name).append("_"),
									this.dialog.packageInfo.versionName, ".apk");
							File output = new File(name);
							// An existing file is deleted so it can be replaced; if deletion fails
							// the name becomes Foo_1.2(1).apk, and that name is not checked for an
							// existing file.
							if (output.exists() && !output.delete()) {
								String renamed = app.util.ListenerUtils.concat(
										app.text.StringUtils.builder(dir, "/").append(info.name).append("_"),
										this.dialog.packageInfo.versionName, "(1).apk");
								output = new File(renamed);
							}

							app.dispatch.FileActionCallback copy = new app.dispatch.FileActionCallback(input, 5, output);
							// The copy runs on the IO scheduler, and its outcome reaches
							// ExtractObserver on the main thread.
							Observable.create(copy).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ExtractObserver(this.dialog, output, position));
						}
					}
				} else if (action.contains("恢复安装")) {
					runner = app.exec.ShellRunner.instance;
					// Restoring needs a root or adb shell; the result goes to AppActionCallback
					// code 2.
					if (!app.exec.ShellRunner.hasPrivilegedShell()) {
						Toaster.showLong("需要root或者adb方可使用此功能");
					} else {
						pkg = info.packageName;
						runner.resultCallback = new AppActionCallback(this.dialog, 2);
						app.exec.BackgroundExecutor.executor.execute(new app.core.CommandTask(runner, pkg, 4));
					}
				} else if (action.contains("强制删除")) {
					// Forced deletion needs root specifically; adb alone is refused.
					if (!env.hasRoot()) {
						app.core.Toasts.showMessage("需要root权限才能使用强力删除系统应用", false);
						return;
					}
					new ConfirmDialog(
							this.dialog.ownerActivity,
							this.dialog.context,
							"此应用是系统应用，你确定要强制删除此应用？？？\n\n强力删除后需重启系统方可彻底消失哦",
							"", "取消", "确定",
							new AppActionCallback(this.dialog, 3)).show();
				} else if (action.contains("卸载")) {
					// System apps get a confirmation (code 4) only when root or adb is available;
					// every other case goes straight to dialog.uninstall().
					if (info.systemApp && (env.hasRoot() || app.core.RootChecker.instance.isAdbConnected())) {
						new ConfirmDialog(
								this.dialog.ownerActivity,
								this.dialog.context,
								"此应用是系统应用，你确定要卸载？？？", "", "取消", "确定",
								new AppActionCallback(this.dialog, 4))
								.show();
					} else {
						this.dialog.uninstall();
					}
				} else if (action.contains("禁")) {
					runner = app.exec.ShellRunner.instance;
					if (app.exec.ShellRunner.hasPrivilegedShell()) {
						pkg = info.packageName;
						// Passes the app's current enabled flag; the result comes back to onResult
						// with type 3.
						boolean enabled = info.enabled;
						runner.resultCallback = new AppMenuAction(this.dialog, 3);
						app.exec.BackgroundExecutor.executor.execute(new app.core.EnableTask(runner, pkg, enabled, 1));
					} else {
						// Without a privileged shell, a device with no root gets one message, and
						// a device where root exists but the shell lacks it gets another.
						if (!env.rootAvailable) {
							Toaster.showLong("需要 adb 或 root 才可以使用此功能");
							return;
						}

						app.core.Toasts.showError("无法使用，请重新打开应用并授权超级权限！", false);
					}
				} else if (action.contains("重置")) {
					if (app.exec.ShellRunner.hasPrivilegedShell()) {
						new ConfirmDialog(
								this.dialog.ownerActivity,
								this.dialog.context,
								"确定要清理此应用的所有数据以及配置信息？？？",
								"", "确定", "取消",
								new AppActionCallback(this.dialog, 5)).show();
					} else {
						app.core.Toasts.showMessage("此功能需开启usb调试或者root系统！", true);
					}
				} else if (action.contains("样式")) {
					this.dialog.dismiss();
					new StyleDialog(
							this.dialog.ownerActivity, this.dialog.context).show();
				} else if (action.contains("详情")) {
					try {
						this.dialog.dismiss();
						// Opens the system app-details settings page for the package; if launching
						// throws, for example because no activity handles the intent, a message is
						// shown.
						this.dialog.ownerActivity.startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package", info.packageName, null)));
					} catch (Exception e) {
						app.core.Toasts.showMessage("此系统没有详情页面！", false);
					}
				} else if (action.contains("权限")) {
					this.dialog.dismiss();
					new PermissionDialog(this.dialog.ownerActivity, this.dialog.context, this.dialog.packageInfo).show();
				} else if (action.contains("批量")) {
					this.dialog.dismiss();
					try {
						((app.base.BaseActivity) this.dialog.ownerActivity).startActivity(AppActivity.class);
					} catch (Exception ignored) {
					}
				} else if (action.contains("启动")) {
					// A disabled app cannot be launched, so the dialog stays open.
					if (!info.enabled) {
						app.core.Toasts.showMessage("此应用已被禁用无法打开", true);
						return;
					}

					this.dialog.dismiss();
					app.core.ActionHelper.openApp(this.dialog.ownerActivity, this.dialog.context, info);
				} else if (action.contains("权限")) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
						Toaster.show("低于Android6.0的系统无需管理权限");
					} else {
						if (!app.exec.ShellRunner.hasPrivilegedShell()) {
							Toaster.show("此功能需开启adb或者root系统！");
						}
					}
				} else if (action.contains("缓存")) {
					// Cache clearing starts with no privilege check; its result is handled by
					// onResult with type 2.
					runner = app.exec.ShellRunner.instance;
					pkg = info.packageName;
					runner.resultCallback = new AppMenuAction(this.dialog, 2);
					app.exec.BackgroundExecutor.executor.execute(new app.core.CommandTask(runner, pkg, 5));
				} else if (action.contains("移位")) {
					this.dialog.dismiss();
					// Moving is left to the listener; with no listener the dialog just closes.
					AppChangeListener callback = this.dialog.listener;
					if (callback != null) {
						callback.startMove();
					}
				}
			}
		}
	}

	/**
	 * Stores the dialog's PackageInfo and completes without emitting items; any lookup failure,
	 * such as a package that is no longer installed, is passed to onError.
	 */
	@Override
	public void subscribe(ObservableEmitter<Object> emitter) {
		Context context = this.dialog.context;
		PackageManager packageManager = context.getPackageManager();

		try {
			this.dialog.packageInfo = packageManager.getPackageInfo(this.dialog.item.packageName, 12292);
			emitter.onComplete();
		} catch (Exception e) {
			emitter.onError(e);
		}
	}


	@Override
	public void onResult(String message, boolean success) {
		switch (this.type) {
			// After a cache clear the dialog closes and the listener refreshes whether or not the
			// task succeeded; only the toast differs.
			case 2:
				AppDetailDialog detail = this.dialog;
				detail.dismiss();
				AppChangeListener callback = detail.listener;
				if (callback != null)
					callback.refresh();

				if (success)
					app.core.Toasts.showSuccess("缓存清理完成", true);
				else
					Toaster.show(message);
				break;
			// On failure the dialog stays open so the user can retry.
			case 3:
				BaseDialog dialog = this.dialog;
				if (success) {
					app.core.Toasts.showSuccess(message, true);
					dialog.dismiss();
				} else app.core.Toasts.showError("设置失败：" + message, false);
				break;
			case 4:
				dialog = this.dialog;
				if (success) {
					Toaster.showShort(message);
					dialog.dismiss();
				} else app.core.Toasts.showError("设置失败：" + message, false);
				break;
			// A failed data reset on a rooted device offers a root forced clear through
			// AppActionCallback code 0; without root only the error is shown.
			case 5:
				detail = this.dialog;
				if (success) {
					callback = detail.listener;
					if (callback != null) {
						callback.refresh();
					}

					app.core.Toasts.showSuccess("应用重置：app数据和缓存已清理！", false);
				} else {
					boolean hasRoot = app.core.ActionHelper.deviceEnv.hasRoot();
					if (hasRoot) {
						String error = "数据清理失败：" + message;
						new ConfirmDialog(
								detail.ownerActivity,
								detail.context,
								error, "是否采用root方式强制删除此应用数据？？？", "取消", "强制清除数据",
								new AppActionCallback(detail, 0)).show();
					} else {
						app.core.Toasts.showError("数据清理失败：" + message, false);
					}
				}
				break;
			// On a successful uninstall the listener is told through onRemoved(false) before the
			// dialog closes.
			default:
				detail = this.dialog;

				if (success) {
					app.core.Toasts.showSuccess("卸载成功！", true);
					callback = detail.listener;
					if (callback != null) {
						callback.onRemoved(false);
					}

					detail.dismiss();
				} else {
					String msg = message;
					// Failures mentioning a device administrator or a locked device show the
					// system message as is; any other failure offers forced deletion through code
					// 6.
					if (!msg.contains("设备管理员") && !msg.contains("请先解锁再卸载")) {
						new ConfirmDialog(
								detail.ownerActivity,
								detail.context,
								"卸载失败，系统有点顽固！\n\n是否采取强制删除？？？\n（强删后需重启设备才会在桌面中消失哦）", "", "强删", "算了",
								new AppActionCallback(detail, 6)).show();
					} else {
						detail.dismiss();
						app.action.DialogAction action = new app.action.DialogAction(12);
						new ConfirmDialog(
								detail.ownerActivity,
								detail.context,
								message, "", "明白了", "", action).show();
					}
				}
		}
	}
}
