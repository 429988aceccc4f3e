/*
 * Static helpers shared by the screens. They keep a registry of open activities and provide small
 * view animations, file-type checks by extension, launching apps and installers through intents,
 * reading app storage sizes, applying the system bar mode and cutting text out of catalogue HTML.
 * fileExists falls back to ShellRunner for paths the app cannot see, and the storage helpers write
 * their results into the AppInfo passed in.
 */
package app.core;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.animation.CycleInterpolator;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.hjq.toast.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.filebrowser.AppInfo;
import app.exec.ShellRunner;

/** Static UI and system helpers shared by the screens. */
public final class ActionHelper {
    /**
     * BaseActivity adds to this list in onCreate and removes from it in onDestroy, so it holds
     * every created BaseActivity that is not yet destroyed.
     */
    public static final List<Activity> activities = new ArrayList<>();
    public static DeviceEnv deviceEnv = new DeviceEnv();

    /** Wiggles the view sideways: the feedback for a key pressed at a list edge. */
    public static void shakeHorizontal(int duration, View view) {
        // CycleInterpolator(3) turns the 0→10 px move into three sine cycles, so the view swings
        // about ±10 px and ends where it started.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0.0f, 10.0f);
        animator.setInterpolator(new CycleInterpolator(3.0f));
        animator.setDuration(duration);
        animator.start();
    }

    /**
     * The same wiggle, on the vertical axis.
     */
    public static void shakeVertical(int duration, View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0.0f, 10.0f);
        animator.setInterpolator(new CycleInterpolator(3.0f));
        animator.setDuration(duration);
        animator.start();
    }

    public static void clickEffect(View view) {
        clickEffect(200, view);
    }

    /** A short press: the view shrinks a little and returns to its scale. */
    public static void clickEffect(int duration, View view) {
        final float scaleX = view.getScaleX();
        final float scaleY = view.getScaleY();
        // Each half takes duration/2: 200 ms gives 100 ms shrinking to 90% and 100 ms returning to
        // the scale captured above.
        view.animate().scaleX(scaleX * 0.9f).scaleY(scaleY * 0.9f).setDuration(duration / 2)
                .withEndAction(() -> view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration / 2).start()).start();
    }

    /** Whether the path exists, asking the privileged shell when the app cannot see it. */
    public static boolean fileExists(String path) {
        if (new File(path).exists()) {
            return true;
        }
        // Without a privileged shell there is no other way to check, so the answer is false.
        if (!ShellRunner.hasPrivilegedShell()) {
            return false;
        }
        // The path is wrapped in single quotes and each inner quote becomes '\'' so that a'b
        // becomes 'a'\''b' and the shell reads it as one literal word.
        CommandResult result = ShellRunner.run("ls -d '" + path.replace("'", "'\\''") + "'");
        return result.exitCode == 0;
    }

    /** True when the app cannot write the file or its folder itself. */
    public static boolean needsRoot(File file) {
        // A missing file is judged by its folder, and a null parent counts as needing root.
        File target = file.exists() ? file : file.getParentFile();
        return target == null || !target.canWrite();
    }

    private static String extension(String name) {
        // Takes the text after the last dot, lowercased: "Clip.MKV" gives "mkv" and "a.tar.gz"
        // gives "gz". A name with no dot gives "", which matches no type.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isImage(String name) {
        String ext = extension(name);
        return ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif") || ext.equals("bmp") || ext.equals("webp");
    }

    public static boolean isApk(String name) {
        return extension(name).equals("apk");
    }

    public static boolean isAudio(String name) {
        String ext = extension(name);
        return ext.equals("mp3") || ext.equals("wav") || ext.equals("flac") || ext.equals("aac") || ext.equals("ogg") || ext.equals("m4a") || ext.equals("wma");
    }

    public static boolean isVideo(String name) {
        String ext = extension(name);
        return ext.equals("mp4") || ext.equals("mkv") || ext.equals("avi") || ext.equals("ts") || ext.equals("flv") || ext.equals("mov") || ext.equals("wmv") || ext.equals("rmvb") || ext.equals("3gp");
    }

    public static String mimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(file.getName()));
        if (isApk(file.getName())) {
            return "application/vnd.android.package-archive";
        }
        return type == null ? "*/*" : type;
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static void startIntent(Activity activity, Context context, Intent intent) {
        try {
            // If the intent cannot be started, a toast is shown instead of an exception escaping.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            Toaster.show("打开失败");
        }
    }

    /** Starts the app through its TV (leanback) launcher entry, else its launcher entry. */
    public static void openApp(Activity activity, Context context, AppInfo app) {
        PackageManager pm = context.getPackageManager();
        // The TV launch entry is tried first; an app with neither entry gets a toast.
        Intent intent = pm.getLeanbackLaunchIntentForPackage(app.packageName);
        if (intent == null) {
            intent = pm.getLaunchIntentForPackage(app.packageName);
        }
        if (intent == null) {
            Toaster.show("此应用无法打开");
            return;
        }
        startIntent(activity, context, intent);
    }

    public static void openLauncherSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_HOME_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Hands the apk to the system installer through the app's FileProvider. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(new File(path));
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toaster.show("没有可用的安装器");
        }
    }

    /** Whether the storage statistics of the app can be read (usage access granted). */
    public static boolean hasAccess(Context context, UUID uuid, AppInfo app) {
        try {
            // Any failure, such as usage access not granted, reads as false.
            StorageStatsManager manager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
            manager.queryStatsForPackage(uuid, app.packageName, Process.myUserHandle());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Reads the app's code, data and cache sizes into the AppInfo. */
    public static void updateStorage(Context context, Object statsManager, AppInfo app) {
        try {
            // Queries the configured volume AppState.config.uuid, not a parameter; on failure the
            // AppInfo keeps its previous sizes.
            StorageStats stats = ((StorageStatsManager) statsManager).queryStatsForPackage(AppState.config.uuid, app.packageName, Process.myUserHandle());
            app.codeSize = stats.getAppBytes();
            app.dataSize = stats.getDataBytes();
            app.cacheSize = stats.getCacheBytes();
        } catch (Exception ignored) {
        }
    }

    /** Before Android 8 the sizes come from the hidden PackageManager.getPackageSizeInfo. */
    public static void updateStorageLegacy(Context context, AppInfo app) {
        try {
            PackageManager pm = context.getPackageManager();
            // The hidden callback interface is implemented with a dynamic Proxy. Only
            // onGetStatsCompleted with non-null stats copies the sizes, and every call returns
            // null.
            Class<?> observer = Class.forName("android.content.pm.IPackageStatsObserver");
            Object callback = java.lang.reflect.Proxy.newProxyInstance(observer.getClassLoader(), new Class[]{observer}, (proxy, method, args) -> {
                if (method.getName().equals("onGetStatsCompleted") && args[0] != null) {
                    android.content.pm.PackageStats stats = (android.content.pm.PackageStats) args[0];
                    app.codeSize = stats.codeSize;
                    app.dataSize = stats.dataSize;
                    app.cacheSize = stats.cacheSize;
                }
                return null;
            });
            // Called through reflection because the method is not public API; any failure leaves
            // the sizes unchanged.
            pm.getClass().getMethod("getPackageSizeInfo", String.class, observer).invoke(pm, app.packageName, callback);
        } catch (Exception ignored) {
        }
    }

    /** Bar mode 0 hides the system bars (immersive); any other mode shows them. */
    public static void applyBarMode(Window window, Context context, int mode, boolean isDialog) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController controller = window.getInsetsController();
            if (controller == null) {
                return;
            }
            // Hidden bars reappear briefly on a swipe.
            if (mode == 0) {
                controller.hide(WindowInsets.Type.systemBars());
                controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                controller.show(WindowInsets.Type.systemBars());
            }
        } else if (mode == 0) {
            // Before Android 11 the same effect comes from the visibility flags; IMMERSIVE_STICKY
            // hides the bars again after they are briefly revealed.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /** The text between start and end ("" when absent); fromEnd takes the last start. */
    public static String between(String text, String start, String end, boolean fromEnd) {
        // Worked case: for the text "a[b]c[d]" with "[" and "]", the result is "b", or "d" when
        // fromEnd is set.
        int from = fromEnd ? text.lastIndexOf(start) : text.indexOf(start);
        if (from < 0) {
            return "";
        }
        from += start.length();
        int to = text.indexOf(end, from);
        // end is searched only after the start, so a missing end also gives "".
        return to < 0 ? "" : text.substring(from, to);
    }

    /** Splits a catalogue page into its app cards (each `<div class="app-card"` block). */
    public static ArrayList<String> splitItems(String html) {
        ArrayList<String> list = new ArrayList<>();
        // parts[0] is the page before the first card and is dropped. Each kept element begins
        // right after the marker, and a page without the marker gives an empty list.
        String[] parts = html.split("<div class=\"app-card\"");
        for (int i = 1; i < parts.length; i++) {
            list.add(parts[i]);
        }
        return list;
    }
}
