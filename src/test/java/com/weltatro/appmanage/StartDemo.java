/*
 * Starts the whole app for a visual run. It registers three launchable packages, creates folders
 * and a file in external storage, starts AdbDaemonStub on a free port and launches HomeActivity
 * with a launcher intent. It then waits up to about ten seconds for the first scan and the adb
 * connection. After that it clicks each menu entry in turn, draws the window into a PNG under
 * target/screens and prints the texts of the visible views. install registers one package with
 * Robolectric's package manager, and shown walks a view tree to collect text.
 */
package com.weltatro.appmanage;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adbd.AdbDaemonStub;

import app.base.BaseFragment;
import app.core.AppState;
import app.filebrowser.MenuEntry;

import aycj.xyz.R;

import com.weltatro.appmanage.ui.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (mvn -B test -Dtest=StartDemo): the app started as the launcher starts
 * it, with the ADB daemon stand-in running and a few apps and files on the device; each of the four
 * tabs is chosen, written as target/screens/tab-N.png, and its texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartDemo {

    /**
     * Registers a package as installed, with a two-byte file starting PK as its source and a
     * MainActivity carrying a MAIN/LAUNCHER filter, so launcher queries list it under the given
     * label.
     */
    static void install(Application app, String packageName, String label) throws Exception {
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K'});
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Appends the text of each visible, non-empty TextView under view, depth first, indented by
     * two spaces including continuation lines. A hidden view cuts off its whole subtree, and an
     * empty TextView adds nothing.
     */
    static void shown(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText().toString().replace("\n", "\n  ")).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start() throws Exception {
        // Port 0 lets the daemon choose a port; adb.port passes it to the app before HomeActivity
        // is built.
        AdbDaemonStub adbd = AdbDaemonStub.start(0);
        System.setProperty("adb.port", String.valueOf(adbd.port()));
        Application app = RuntimeEnvironment.getApplication();
        install(app, "com.example.player", "播放器");
        install(app, "com.example.weather", "天气");
        install(app, "com.example.notes", "记事本");
        File storage = Environment.getExternalStorageDirectory();
        new File(storage, "Download").mkdirs();
        new File(storage, "Movies").mkdirs();
        Files.write(new File(storage, "readme.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // Polls at most 100 times, each a 100 ms sleep plus 100 ms of main looper time, until the
        // scan has finished and the status line shows the connection. After the limit the run goes
        // on either way.
        for (int i = 0; i < 100 && !(AppState.config.scanned && home.adbText.getText().toString().contains("adb：已连接")); i++) {
            // The real sleep gives background threads time, while idleFor advances the paused main
            // looper.
            Thread.sleep(100);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        File dir = new File("target/screens");
        dir.mkdirs();
        for (int tab = 0; tab < home.menuAdapter.getItemCount(); tab++) {
            // Selects the tab by clicking its menu row, then runs 500 ms of main looper time
            // before drawing.
            home.menuView.findViewHolderForAdapterPosition(tab).itemView.performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
            View screen = home.getWindow().getDecorView();
            // Native graphics mode draws real pixels; at mdpi one dp is one pixel, so the window
            // follows the 960 by 540 landscape qualifiers.
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File(dir, "tab-" + (tab + 1) + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            StringBuilder texts = new StringBuilder();
            shown(home.menuView, texts);
            shown(home.adbText, texts);
            shown(home.findViewById(R.id.v_version), texts);
            // Indexes pagerAdapter's fragments with the menu position, so menu rows and pages must
            // keep the same order.
            shown(((BaseFragment) home.pagerAdapter.fragments.get(tab)).rootView, texts);
            System.out.println("== " + ((MenuEntry) home.menuAdapter.items.get(tab)).title + " (" + png.getPath() + ")\n" + texts);
        }
        adbd.close();
    }
}
