package app.dialog;

import com.google.gson.JsonObject;

import java.io.File;

/**
 * Where the ABIs of an APK go once they are read: the open file menu and the cached info file.
 */
public final class ApkAbiCallback {
    public final FileMenuDialog dialog;
    public final JsonObject json;
    public final File file;

    public ApkAbiCallback(FileMenuDialog dialog, JsonObject json, File file) {
        this.dialog = dialog;
        this.json = json;
        this.file = file;
    }
}
