/*
 * Loads uri.json once, when the singleton is created. If the file is missing or does not hold a
 * JSON object, json stays an empty object.
 */
package app.core;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltatro.appmanage.base.App;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The document-tree URI granted for each USB drive path, kept in files/uri.json.
 */
public final class UriStorage {
    public static final UriStorage instance = new UriStorage();
    /**
     * App.instance must be set before this class is first used.
     */
    public final File file = new File(App.instance.getFilesDir(), "uri.json");
    public JsonObject json = new JsonObject();

    private UriStorage() {
        try {
            json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception ignored) {
        }
    }
}
