package app.core;

public interface ImageCallback {
    void onImage(AdbResult result);
}
