package app.core;

public final class AppContainer {
    public static final Constants instance = new Constants();
}
