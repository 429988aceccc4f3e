/*
 * Outcome of an install: success flag, numeric code and message text.
 */
package app.core;

public final class InstallResult {
    public boolean success;
    public int code;
    public String message = "";
}
