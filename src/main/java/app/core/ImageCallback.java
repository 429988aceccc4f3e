package app.core;

public interface ImageCallback {
    void onImage(ImageResult result);
}
