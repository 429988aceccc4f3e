package app.text;

public final class StringUtils {
    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    /** A name usable inside a cache file name: path separators and other reserved characters become "_". */
    public static String safeName(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }
}
