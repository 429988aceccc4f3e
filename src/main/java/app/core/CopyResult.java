package app.core;

public final class CopyResult {
    public boolean success;
    public int code;
    public String message = "";
}
