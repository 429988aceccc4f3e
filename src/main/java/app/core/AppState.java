/*
 * Holds the app's configuration in one static field shared app-wide.
 */
package app.core;

public final class AppState {
    public static AppConfig config;
}
