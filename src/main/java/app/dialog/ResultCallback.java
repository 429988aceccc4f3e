package app.dialog;

import android.util.Log;
import android.widget.TextView;

import aycj.xyz.R;

import com.bumptech.glide.c;
import com.weltatro.appmanage.ui.ImmersiveActivity;

import app.core.Toasts;
import app.filebrowser.MenuItem2;
import app.text.StringUtils;
import app.ui.ImmersiveItem;
import app.util.ListUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The mode picks the target. Mode 0 fills an AppDetailDialog, and mode 1 loads the immersive
 * setting into an ImmersiveActivity. Every event is ignored in other modes.
 */
public final class ResultCallback extends c {
    public final int mode;
    public final Object target;

    @Override // com.bumptech.glide.c
    public final void onComplete() {
        switch (this.mode) {
            case 0:
                AppDetailDialog appDetailDialog = (AppDetailDialog) this.target;
                if (appDetailDialog.packageInfo != null) {
                    // The size in MB to two places, so a 5,800,000-byte file shows as "5.53M". A
                    // missing file has length 0.
                    double d3 = Math.round(new File(appDetailDialog.item.apkPath).length() / 1024.0 / 1024.0 * 100) / 100.0;
                    ((TextView) appDetailDialog.findViewById(R.id.v_dialog_version)).setText(d3 + "M  v" + appDetailDialog.packageInfo.versionName);
                    String str = "首次安装：未知";
                    // A zero timestamp means unknown. The first-install time then shows the
                    // unknown text, and the last-update part is left out.
                    if (appDetailDialog.packageInfo.firstInstallTime != 0) {
                        str = "首次安装：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(appDetailDialog.packageInfo.firstInstallTime));
                    }
                    if (appDetailDialog.packageInfo.lastUpdateTime != 0) {
                        StringBuilder builder = StringUtils.builder(str, "    最近更新：");
                        builder.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(appDetailDialog.packageInfo.lastUpdateTime)));
                        str = builder.toString();
                    }
                    ((TextView) appDetailDialog.findViewById(R.id.v_time)).setText(str);
                }
                return;
            default:
                return;
        }
    }

    @Override // com.bumptech.glide.c
    public final void f(Throwable th) {
        switch (this.mode) {
            case 0:
                AppDetailDialog appDetailDialog = (AppDetailDialog) this.target;
                // Any failure is reported as a missing app and closes the dialog.
                Toasts.showMessage("此应用不存在");
                appDetailDialog.dismiss();
                return;
            default:
                return;
        }
    }

    @Override // com.bumptech.glide.c
    public final void h(Object obj) {
        switch (this.mode) {
            case 1:
                String str4 = (String) obj;
                ImmersiveActivity immersiveActivity = (ImmersiveActivity) this.target;
                // A null result is treated as an empty setting, which falls through to the reset
                // branch below.
                if (str4 == null) {
                    str4 = "";
                    Toasts.showMessage("读取配置失败", true);
                }
                String trim = str4.trim();
                Log.e("沉浸配置", trim);
                ArrayList arrayList = immersiveActivity.apps;
                // A key with an empty value counts as unset, the same as an empty or "null"
                // result.
                if (!trim.isEmpty() && !trim.equals("null") && !trim.equals("immersive.full=") && !trim.equals("immersive.status=") && !trim.equals("immersive.navigation=") && !trim.equals("immersive.preconfirms=")) {
                    // Several modes in one setting: each app gets its own mode.
                    if (trim.contains(":") && ((trim.contains("immersive.full=") && trim.contains("immersive.status")) || ((trim.contains("immersive.full=") && trim.contains("immersive.navigation")) || (trim.contains("immersive.navigation=") && trim.contains("immersive.status"))))) {
                        // This branch leaves scopeIndex unchanged.
                        immersiveActivity.modeIndex = 4;
                        immersiveActivity.scopeLayout.setVisibility(8);
                        immersiveActivity.hintText.setText("可对每个应用进行单独设置");
                        // Each ':'-separated part holds one key and its comma list. Listed entries
                        // get count 1 for full, 2 for status and 3 for navigation.
                        ArrayList arrayList2 = new ArrayList(Arrays.asList(trim.split(":")));
                        for (int i = 0; i < arrayList2.size(); i++) {
                            String str7 = (String) arrayList2.get(i);
                            if (str7.startsWith("immersive.full=")) {
                                // 15, 17 and 21 are the lengths of "immersive.full=",
                                // "immersive.status=" and "immersive.navigation=". Surrounding the
                                // list with commas makes matches whole-entry: ",com.a,b," contains
                                // ",com.a," but not ",com.ab,".
                                String str8 = "," + str7.substring(15) + ",";
                                for (int i2 = 0; i2 < arrayList.size(); i2++) {
                                    ImmersiveItem fileEntry = (ImmersiveItem) arrayList.get(i2);
                                    if (str8.contains("," + fileEntry.packageName + ",")) {
                                        fileEntry.mode = 1;
                                    }
                                }
                            } else if (str7.startsWith("immersive.status=")) {
                                String str9 = "," + str7.substring(17) + ",";
                                for (int i3 = 0; i3 < arrayList.size(); i3++) {
                                    ImmersiveItem fileEntry2 = (ImmersiveItem) arrayList.get(i3);
                                    if (str9.contains("," + fileEntry2.packageName + ",")) {
                                        fileEntry2.mode = 2;
                                    }
                                }
                            } else if (str7.startsWith("immersive.navigation=")) {
                                String str10 = "," + str7.substring(21) + ",";
                                for (int i4 = 0; i4 < arrayList.size(); i4++) {
                                    ImmersiveItem fileEntry3 = (ImmersiveItem) arrayList.get(i4);
                                    if (str10.contains("," + fileEntry3.packageName + ",")) {
                                        fileEntry3.mode = 3;
                                    }
                                }
                            }
                        }
                    } else if (trim.contains("immersive.full=")) {
                        immersiveActivity.modeIndex = 1;
                        // The value is read from after the key up to the next ':', where another
                        // key such as immersive.preconfirms may follow.
                        String str11 = "," + trim.substring(trim.indexOf("immersive.full=") + 15).split(":")[0] + ",";
                        // ",apps," is checked before ",*,". In both cases a '-'-prefixed entry
                        // marks that app as selected, giving state 0 or 1. Otherwise the list
                        // names the apps directly and the state is 2.
                        if (str11.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i5 = 0; i5 < arrayList.size(); i5++) {
                                ImmersiveItem fileEntry4 = (ImmersiveItem) arrayList.get(i5);
                                if (str11.contains(",-" + fileEntry4.packageName + ",")) {
                                    fileEntry4.selected = true;
                                }
                            }
                        } else if (str11.contains(",*,")) {
                            immersiveActivity.scopeIndex = 1;
                            for (int i6 = 0; i6 < arrayList.size(); i6++) {
                                ImmersiveItem fileEntry5 = (ImmersiveItem) arrayList.get(i6);
                                if (str11.contains(",-" + fileEntry5.packageName + ",")) {
                                    fileEntry5.selected = true;
                                }
                            }
                        } else {
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i7 = 0; i7 < arrayList.size(); i7++) {
                                ImmersiveItem fileEntry6 = (ImmersiveItem) arrayList.get(i7);
                                if (str11.contains("," + fileEntry6.packageName + ",")) {
                                    fileEntry6.selected = true;
                                }
                            }
                        }
                    } else if (trim.contains("immersive.status=")) {
                        immersiveActivity.modeIndex = 2;
                        // Same three-way scope rule as the full mode, with the value after the
                        // 17-character key.
                        String str12 = "," + trim.substring(trim.indexOf("immersive.status=") + 17).split(":")[0] + ",";
                        if (str12.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i8 = 0; i8 < arrayList.size(); i8++) {
                                ImmersiveItem fileEntry7 = (ImmersiveItem) arrayList.get(i8);
                                if (str12.contains(",-" + fileEntry7.packageName + ",")) {
                                    fileEntry7.selected = true;
                                }
                            }
                        } else if (str12.contains(",*,")) {
                            immersiveActivity.scopeIndex = 1;
                            for (int i9 = 0; i9 < arrayList.size(); i9++) {
                                ImmersiveItem fileEntry8 = (ImmersiveItem) arrayList.get(i9);
                                if (str12.contains(",-" + fileEntry8.packageName + ",")) {
                                    fileEntry8.selected = true;
                                }
                            }
                        } else {
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i10 = 0; i10 < arrayList.size(); i10++) {
                                ImmersiveItem fileEntry9 = (ImmersiveItem) arrayList.get(i10);
                                if (str12.contains("," + fileEntry9.packageName + ",")) {
                                    fileEntry9.selected = true;
                                }
                            }
                        }
                    } else if (trim.contains("immersive.navigation=")) {
                        immersiveActivity.modeIndex = 3;
                        // Same three-way scope rule as the full mode, with the value after the
                        // 21-character key.
                        String str13 = "," + trim.substring(trim.indexOf("immersive.navigation=") + 21).split(":")[0] + ",";
                        if (str13.contains(",apps,")) {
                            immersiveActivity.scopeIndex = 0;
                            for (int i11 = 0; i11 < arrayList.size(); i11++) {
                                ImmersiveItem fileEntry10 = (ImmersiveItem) arrayList.get(i11);
                                if (str13.contains(",-" + fileEntry10.packageName + ",")) {
                                    fileEntry10.selected = true;
                                }
                            }
                        } else if (str13.contains(",*,")) {
                            immersiveActivity.scopeIndex = 1;
                            for (int i12 = 0; i12 < arrayList.size(); i12++) {
                                ImmersiveItem fileEntry11 = (ImmersiveItem) arrayList.get(i12);
                                if (str13.contains(",-" + fileEntry11.packageName + ",")) {
                                    fileEntry11.selected = true;
                                }
                            }
                        } else {
                            immersiveActivity.hintText.setText("在下面选中要实行此模式的应用");
                            immersiveActivity.scopeIndex = 2;
                            for (int i13 = 0; i13 < arrayList.size(); i13++) {
                                ImmersiveItem fileEntry12 = (ImmersiveItem) arrayList.get(i13);
                                if (str13.contains("," + fileEntry12.packageName + ",")) {
                                    fileEntry12.selected = true;
                                }
                            }
                        }
                    } else {
                        // Other non-empty text is not shown. "null" is posted instead and the
                        // screen resets.
                        immersiveActivity.postStatusMessage("null");
                        immersiveActivity.modeIndex = 0;
                        immersiveActivity.scopeIndex = 0;
                        immersiveActivity.scopeLayout.setVisibility(8);
                        immersiveActivity.hintText.setText("简要说明：");
                        immersiveActivity.appList.setVisibility(8);
                    }
                } else {
                    immersiveActivity.modeIndex = 0;
                    immersiveActivity.scopeIndex = 0;
                    immersiveActivity.scopeLayout.setVisibility(8);
                    immersiveActivity.hintText.setText("简要说明：");
                    immersiveActivity.appList.setVisibility(8);
                }
                // Runs after every branch. modeIndex and scopeIndex must be valid indexes into
                // the mode and scope lists, and the values set above range over 0–4 and 0–2.
                immersiveActivity.appAdapter.setItems(arrayList);
                ((MenuItem2) ListUtils.getItem(immersiveActivity.modeIndex, immersiveActivity.modeAdapter.items)).checked = true;
                immersiveActivity.modeAdapter.refreshItem(immersiveActivity.modeIndex);
                ((MenuItem2) ListUtils.getItem(immersiveActivity.scopeIndex, immersiveActivity.scopeAdapter.items)).checked = true;
                immersiveActivity.scopeAdapter.refreshItem(immersiveActivity.scopeIndex);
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
