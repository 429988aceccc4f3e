/*
 * Observer whose mode picks both the target type and the events it handles; all other events and
 * modes are ignored. In mode 0 the target is an AppDetailDialog: onComplete writes the APK size,
 * version, and install and update times into it, and onError closes it. In mode 1 the target is an
 * ImmersiveActivity: onNext parses a text setting of key=value entries joined by ':'. It records a
 * mode index (0 none, 1 full, 2 status, 3 navigation, 4 per app), a scope index and per-item
 * flags, then pushes them into the activity's lists.
 */
package app.dialog;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.ImmersiveActivity;

import app.core.Toasts;
import app.filebrowser.MenuItem;
import app.ui.ImmersiveItem;
import app.util.ListUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import app.base.BaseObserver;

public final class ResultCallback extends BaseObserver {
    public final int mode;
    public final Object target;

    @Override // BaseObserver
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                AppDetailDialog appDetailDialog = (AppDetailDialog) this.target;
                // Without packageInfo the size, version and time views are left as they were, and
                // nothing is reported.
                if (appDetailDialog.packageInfo != null) {
                    // The size in MB to two places, so a 5,800,000-byte file shows as "5.53M". A
                    // missing file has length 0.
                    double sizeMb = Math.round(new File(appDetailDialog.item.apkPath).length() / 1024.0 / 1024.0 * 100) / 100.0;
                    ((TextView) appDetailDialog.findViewById(R.id.v_dialog_version)).setText(sizeMb + "M  v" + appDetailDialog.packageInfo.versionName);
                    // The install text stays as the unknown label unless firstInstallTime is
                    // nonzero; zero is treated as no recorded time.
                    String times = "首次安装：未知";
                    if (appDetailDialog.packageInfo.firstInstallTime != 0) {
                        // A new SimpleDateFormat is built on each call, using the default locale
                        // and time zone.
                        times = "首次安装：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(appDetailDialog.packageInfo.firstInstallTime));
                    }
                    // The update time is appended after four spaces only when it is nonzero. The
                    // view can therefore show the install time alone, or the unknown label
                    // followed by an update time.
                    if (appDetailDialog.packageInfo.lastUpdateTime != 0) {
                        times = times + "    最近更新：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(appDetailDialog.packageInfo.lastUpdateTime));
                    }
                    ((TextView) appDetailDialog.findViewById(R.id.v_time)).setText(times);
                }
                return;
            default:
                return;
        }
    }

    @Override // BaseObserver
    public final void onError(Throwable th) {
        switch (this.mode) {
            case 0:
                // Every error in mode 0 is shown as the app not existing, whatever the throwable,
                // and then the dialog is closed.
                AppDetailDialog appDetailDialog = (AppDetailDialog) this.target;
                Toasts.showMessage("此应用不存在");
                appDetailDialog.dismiss();
                return;
            default:
                return;
        }
    }

    @Override // BaseObserver
    public final void onNext(Object obj) {
        switch (this.mode) {
            case 1:
                // The value is cast to String, so a value of another type throws
                // ClassCastException here; null is allowed.
                String text = (String) obj;
                ImmersiveActivity immersiveActivity = (ImmersiveActivity) this.target;
                // A null result toasts a read failure and becomes the empty string. The empty
                // string then takes the no-setting branch below.
                if (text == null) {
                    text = "";
                    Toasts.showMessage("读取配置失败", true);
                }
                String setting = text.trim();
                Log.e("沉浸配置", setting);
                ArrayList items = immersiveActivity.apps;
                // Empty text, the literal "null", or any single key with an empty value, such as
                // "immersive.status=" alone, counts as no setting and takes the final reset
                // branch.
                if (!setting.isEmpty() && !setting.equals("null") && !setting.equals("immersive.full=") && !setting.equals("immersive.status=") && !setting.equals("immersive.navigation=") && !setting.equals("immersive.preconfirms=")) {
                    // Several modes in one setting: each app gets its own mode.
                    if (setting.contains(":") && ((setting.contains("immersive.full=") && setting.contains("immersive.status")) || ((setting.contains("immersive.full=") && setting.contains("immersive.navigation")) || (setting.contains("immersive.navigation=") && setting.contains("immersive.status"))))) {
                        // This branch leaves scopeIndex unchanged.
                        immersiveActivity.modeIndex = 4;
                        immersiveActivity.scopeLayout.setVisibility(View.GONE);
                        immersiveActivity.hintText.setText("可对每个应用进行单独设置");
                        // Splitting on ':' gives one part per key. For example,
                        // "immersive.full=a.x:immersive.status=b.y" gives two parts, so a.x gets
                        // mode 1 and b.y gets mode 2. Parts with any other key are skipped.
                        ArrayList parts = new ArrayList(Arrays.asList(setting.split(":")));
                        for (int i = 0; i < parts.size(); i++) {
                            String part = (String) parts.get(i);
                            if (part.startsWith("immersive.full=")) {
                                // 15 is the length of "immersive.full=". Padding the list with
                                // commas makes each package match whole: package "c.d" matches
                                // ",a.b,c.d," but package "c" does not, because ",c," is absent.
                                String list = "," + part.substring(15) + ",";
                                for (int j = 0; j < items.size(); j++) {
                                    ImmersiveItem item = (ImmersiveItem) items.get(j);
                                    // Parts are applied in order, so a package named in two lists
                                    // ends with the later part's mode. Apps named in no list keep
                                    // their current mode.
                                    if (list.contains("," + item.packageName + ",")) {
                                        item.mode = 1;
                                    }
                                }
                            } else if (part.startsWith("immersive.status=")) {
                                // 17 is the length of "immersive.status="; matched apps get mode
                                // 2.
                                String list = "," + part.substring(17) + ",";
                                for (int j = 0; j < items.size(); j++) {
                                    ImmersiveItem item = (ImmersiveItem) items.get(j);
                                    if (list.contains("," + item.packageName + ",")) {
                                        item.mode = 2;
                                    }
                                }
                            } else if (part.startsWith("immersive.navigation=")) {
                                // 21 is the length of "immersive.navigation="; matched apps get
                                // mode 3.
                                String list = "," + part.substring(21) + ",";
                                for (int j = 0; j < items.size(); j++) {
                                    ImmersiveItem item = (ImmersiveItem) items.get(j);
                                    if (list.contains("," + item.packageName + ",")) {
                                        item.mode = 3;
                                    }
                                }
                            }
                        }
                    } else if (setting.contains("immersive.full=")) {
                        // This branch is reached when the multi-mode test fails, for example with
                        // one key only or with no ':'. Keys are tried in the order full, status,
                        // navigation, so with two keys and no ':' the full key wins.
                        immersiveActivity.modeIndex = 1;
                        // The value is read from after the key up to the next ':', where another
                        // key such as immersive.preconfirms may follow.
                        String list = "," + setting.substring(setting.indexOf("immersive.full=") + 15).split(":")[0] + ",";
                        // Scope 0 is the "apps" keyword, and entries with a leading '-' mark those
                        // packages selected: "immersive.full=apps,-a.b" gives ",apps,-a.b," and
                        // selects a.b. "apps" is tested before "*", so a list holding both gives
                        // scope 0.
                        if (list.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else if (list.contains(",*,")) {
                            // Scope 1 is the "*" keyword, with the same '-' prefix rule for
                            // marking packages selected.
                            immersiveActivity.scopeIndex = 1;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else {
                            // Scope 2 is a plain package list in which each named app is selected.
                            // Only this scope sets the hint text; scopes 0 and 1 leave it as it
                            // was.
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains("," + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        }
                    } else if (setting.contains("immersive.status=")) {
                        immersiveActivity.modeIndex = 2;
                        // Same three-way scope rule as the full mode, with the value after the
                        // 17-character key.
                        String list = "," + setting.substring(setting.indexOf("immersive.status=") + 17).split(":")[0] + ",";
                        if (list.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else if (list.contains(",*,")) {
                            immersiveActivity.scopeIndex = 1;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else {
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains("," + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        }
                    } else if (setting.contains("immersive.navigation=")) {
                        immersiveActivity.modeIndex = 3;
                        // Same three-way scope rule as the full mode, with the value after the
                        // 21-character key.
                        String list = "," + setting.substring(setting.indexOf("immersive.navigation=") + 21).split(":")[0] + ",";
                        if (list.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else if (list.contains(",*,")) {
                            immersiveActivity.scopeIndex = 1;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains(",-" + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        } else {
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i = 0; i < items.size(); i++) {
                                ImmersiveItem item = (ImmersiveItem) items.get(i);
                                if (list.contains("," + item.packageName + ",")) {
                                    item.selected = true;
                                }
                            }
                        }
                    } else {
                        // Text that is not a no-setting value but holds none of the three keys,
                        // such as only "immersive.preconfirms=x", posts "null" to the activity. It
                        // then resets to mode 0 with the scope row and app list hidden.
                        immersiveActivity.postStatusMessage("null");
                        immersiveActivity.modeIndex = 0;
                        immersiveActivity.scopeIndex = 0;
                        immersiveActivity.scopeLayout.setVisibility(View.GONE);
                        immersiveActivity.hintText.setText("简要说明：");
                        immersiveActivity.appList.setVisibility(View.GONE);
                    }
                } else {
                    // Same reset as the branch above, but without posting a status message.
                    immersiveActivity.modeIndex = 0;
                    immersiveActivity.scopeIndex = 0;
                    immersiveActivity.scopeLayout.setVisibility(View.GONE);
                    immersiveActivity.hintText.setText("简要说明：");
                    immersiveActivity.appList.setVisibility(View.GONE);
                }
                // Runs after every branch. modeIndex and scopeIndex must be valid indexes into
                // the mode and scope lists, and the values set above range over 0–4 and 0–2.
                immersiveActivity.appAdapter.setItems(items);
                ((MenuItem) ListUtils.getItem(immersiveActivity.modeIndex, immersiveActivity.modeAdapter.items)).checked = true;
                // Marking the row checked and refreshing only its position redraws just that entry
                // in each list.
                immersiveActivity.modeAdapter.refreshItem(immersiveActivity.modeIndex);
                ((MenuItem) ListUtils.getItem(immersiveActivity.scopeIndex, immersiveActivity.scopeAdapter.items)).checked = true;
                immersiveActivity.scopeAdapter.refreshItem(immersiveActivity.scopeIndex);
                // Both lists then move their selection to the chosen index. The scope list does
                // this even in modes 0 and 4, where the scope row is hidden.
                immersiveActivity.modeList.setSelection(immersiveActivity.modeIndex);
                immersiveActivity.scopeList.setSelectedPosition(immersiveActivity.scopeIndex);
                return;
            default:
                return;
        }
    }

    public ResultCallback(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }
}
