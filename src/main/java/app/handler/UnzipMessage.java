package app.handler;

/**
 * An unzip job's message: the result (error text, "" on success; path = output folder)
 * or a progress step (current of total, at path).
 */
public final class UnzipMessage {
    public final String error;
    public final String path;
    public final int current;
    public final int total;

    public UnzipMessage(String error, String path) {
        this.error = error;
        this.path = path;
        this.current = 0;
        this.total = 0;
    }

    public UnzipMessage(int total, int current, String path) {
        this.error = "";
        this.path = path;
        this.current = current;
        this.total = total;
    }
}
