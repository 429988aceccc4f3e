/*
 * Classifies file names by extension, ignoring case, and maps SDK levels to Android release names.
 */
package app.core;

import java.util.Locale;

/**
 * Storage and file-type helpers of the file manager.
 */
public final class StorageUtils {
    public static final StorageInfo instance = new StorageInfo();

    /**
     * Index i holds the release for SDK level i + 1; for example, level 30 reads index 29, which
     * is "11".
     */
    private static final String[] ANDROID_VERSIONS = {"1.0", "1.1", "1.5", "1.6", "2.0", "2.0.1", "2.1", "2.2", "2.3", "2.3.3",
            "3.0", "3.1", "3.2", "4.0", "4.0.3", "4.1", "4.2", "4.3", "4.4", "4.4W", "5.0", "5.1", "6.0", "7.0", "7.1",
            "8.0", "8.1", "9", "10", "11", "12", "12L", "13", "14", "15"};

    /**
     * Matches .apk, .apks and .xapk in any case, because the name is lowercased first; for
     * example, "App.APK" matches.
     */
    public static boolean isInstallable(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".apk") || lower.endsWith(".apks") || lower.endsWith(".xapk");
    }

    public static boolean isArchive(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".zip") || lower.endsWith(".rar") || lower.endsWith(".7z") || lower.endsWith(".tar")
                || lower.endsWith(".gz") || lower.endsWith(".tgz") || lower.endsWith(".bz2") || lower.endsWith(".xz");
    }

    public static String getAndroidVersion(int sdk) {
        // Levels outside 1 to 35, such as 0 or 36, are returned as the bare number.
        return sdk >= 1 && sdk <= ANDROID_VERSIONS.length ? ANDROID_VERSIONS[sdk - 1] : String.valueOf(sdk);
    }
}
