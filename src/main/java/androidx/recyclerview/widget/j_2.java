package androidx.recyclerview.widget;

public final class j_2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object arg;

    public j_2(Object target, int kind, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 17: {
                // an APK row: its icon is shown, and its name, package, versions and minSdk are kept in cacheDir/apkico
                java.io.File apk = (java.io.File) this.arg;
                android.content.pm.PackageManager pm = com.weltatro.appmanage.base.App.instance.getPackageManager();
                android.content.pm.PackageInfo info = pm.getPackageArchiveInfo(apk.getPath(), 0);
                if (info == null || info.applicationInfo == null) {
                    break;
                }
                info.applicationInfo.sourceDir = apk.getPath();
                info.applicationInfo.publicSourceDir = apk.getPath();
                final android.graphics.drawable.Drawable icon = info.applicationInfo.loadIcon(pm);
                String folder = apk.getParentFile() == null ? "" : apk.getParentFile().getName();
                java.io.File dir = new java.io.File(com.weltatro.appmanage.base.App.instance.getCacheDir(), "apkico");
                dir.mkdirs();
                try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(dir, folder + apk.getName() + ".png"))) {
                    android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), android.graphics.Bitmap.Config.ARGB_8888);
                    android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
                    icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                    icon.draw(canvas);
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception ignored) {
                }
                com.google.gson.JsonObject json = new com.google.gson.JsonObject();
                json.addProperty("名称", String.valueOf(info.applicationInfo.loadLabel(pm)));
                json.addProperty("包名", info.packageName);
                json.addProperty("代号", info.versionName);
                json.addProperty("版本", info.versionCode);
                json.addProperty("minsdk", info.applicationInfo.minSdkVersion);
                try (java.io.FileWriter writer = new java.io.FileWriter(new java.io.File(dir, app.text.StringUtils.safeName(folder) + apk.getName() + "_info.json"))) {
                    writer.write(json.toString());
                } catch (Exception ignored) {
                }
                final app.filebrowser.OtherFeaturesFragment callback = (app.filebrowser.OtherFeaturesFragment) ((app.archive.ArchiveHelper) this.target).callback;
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onIcon(icon));
                break;
            }
            case 18: {
                // the ABIs of an APK, from its lib/<abi>/ folders ("all" when it has no native code)
                StringBuilder abis = new StringBuilder();
                int what = 0;
                try (java.util.zip.ZipFile zip = new java.util.zip.ZipFile((java.io.File) this.arg)) {
                    java.util.Enumeration<? extends java.util.zip.ZipEntry> entries = zip.entries();
                    while (entries.hasMoreElements()) {
                        String[] parts = entries.nextElement().getName().split("/");
                        if (parts.length > 2 && parts[0].equals("lib") && abis.indexOf(parts[1] + ",") < 0) {
                            abis.append(parts[1]).append(",");
                        }
                    }
                } catch (Exception e) {
                    what = 1;
                }
                android.os.Handler handler = (android.os.Handler) ((app.archive.ArchiveHelper) this.target).handler;
                handler.sendMessage(handler.obtainMessage(what, abis.length() == 0 ? "all" : abis.toString()));
                break;
            }
            case 8: {
                // memory clean: background processes of the user apps are killed; the super clean
                // (the dialog's flag) also stops each of them through the runner
                app.dialog.ClearCacheDialog dialog = (app.dialog.ClearCacheDialog) this.target;
                android.app.ActivityManager manager = (android.app.ActivityManager) this.arg;
                String own = dialog.context.getPackageName();
                for (app.filebrowser.AppInfo app : new java.util.ArrayList<>(app.core.AppState.config.allApps)) {
                    if (app.systemApp || app.packageName.equals(own)) {
                        continue;
                    }
                    manager.killBackgroundProcesses(app.packageName);
                    if (dialog.cancelable) {
                        androidx.emoji2.text.v_2.A(app.packageName);
                    }
                }
                dialog.handler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
