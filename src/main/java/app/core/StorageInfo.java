package app.core;

import java.io.File;

/**
 * The device's internal (primary shared) storage.
 */
public final class StorageInfo {

    public String getInternalStoragePath() {
        String path = ActionHelper.deviceEnv.getStoragePath();
        return new File(path).isDirectory() ? path : "";
    }
}
