package app.handler;

/**
 * An archive job's message: the result (first = error text, "" on success; second = output folder)
 * or a progress step (current of total, at path).
 */
public final class TaskMessage {
    public final String first;
    public final String second;
    public final int current;
    public final int total;

    public TaskMessage(String first, String second) {
        this.first = first;
        this.second = second;
        this.current = 0;
        this.total = 0;
    }

    public TaskMessage(int total, int current, String path) {
        this.first = "";
        this.second = path;
        this.current = current;
        this.total = total;
    }
}
