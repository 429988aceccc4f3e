/*
 * Reports whether the entered password check passed; ok is false when it did not.
 */
package app.dialog;

public interface PasswordCallback {
    void onPasswordResult(boolean ok);
}
