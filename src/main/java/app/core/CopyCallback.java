package app.core;

public interface CopyCallback {
    void onResult(String message, boolean success);
}
