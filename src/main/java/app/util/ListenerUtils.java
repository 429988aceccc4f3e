/*
 * Joins two or three strings, either into a new string or onto a caller's builder, and animates a
 * view's scale.
 */
package app.util;

import android.view.View;

/** String and view helpers shared by the app's listeners. */
public final class ListenerUtils {
    public static String concat(String a, String b) {
        return a + b;
    }

    /**
     * Appends onto the caller's builder, so the result starts with whatever sb already held, and
     * sb keeps the added text.
     */
    public static String concat(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static StringBuilder builder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static void scaleTo(View view, float scaleX, float scaleY, long duration) {
        view.animate().scaleX(scaleX).scaleY(scaleY).setDuration(duration).start();
    }
}
