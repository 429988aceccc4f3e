/*
 * Detects root by looking for an su binary in every PATH folder and then running id through su.
 * probe() must run before the root getters, which return false until then.
 */
package app.core;

import android.os.Environment;

import app.exec.ShellJob;

import java.io.File;

public final class DeviceEnv {
    public boolean rootAvailable;
    public boolean rootGranted;

    public void probe() {
        boolean found = false;
        for (String dir : System.getenv("PATH").split(":")) {
            found |= new File(dir, "su").exists();
        }
        this.rootAvailable = found;
        // Root counts as granted only when the output of id run through su shows uid 0.
        this.rootGranted = found && new ShellJob("su", "id").exec().getOutput().toString().contains("uid=0");
    }

    public boolean isRootGranted() {
        return this.rootGranted;
    }

    public boolean hasRoot() {
        return this.rootAvailable && this.rootGranted;
    }

    public boolean isAdbAvailable() {
        return RootChecker.instance.isAdbConnected();
    }

    public String getStoragePath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
