package app.core;

public interface AdbCallback {
    void onImage(AdbResult result);
}
