package app.storage;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

/**
 * Keeps the read and write grant of a document tree across restarts.
 */
public final class UriPermissions {

    public static void persist(ContentResolver resolver, Uri uri) {
        resolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
