/*
 * Thin wrappers over Toaster. Error and success messages look the same as plain ones and differ
 * only in method name. The one-argument forms always use the short duration, and the two-argument
 * forms use the long one only when longTime is true.
 */
package app.core;

import com.hjq.toast.Toaster;

/** The app's short messages, shown as toasts; the flag keeps a message on screen longer. */
public final class Toasts {
    public static void showMessage(String message) {
        Toaster.show(message);
    }

    public static void showMessage(String message, boolean longTime) {
        if (longTime) {
            Toaster.showLong(message);
        } else {
            Toaster.show(message);
        }
    }

    public static void showError(String message) {
        showMessage(message, false);
    }

    public static void showError(String message, boolean longTime) {
        showMessage(message, longTime);
    }

    public static void showSuccess(String message) {
        showMessage(message, false);
    }

    public static void showSuccess(String message, boolean longTime) {
        showMessage(message, longTime);
    }
}
