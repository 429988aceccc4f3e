package app.core;

public final class AppState {
    public static AccountConfig config;
}
