package app.event;

/**
 * One file to send: tag is the address of the other device, status the target folder there.
 */
public final class FileEvent {
    public final String tag;
    public final String name;
    public final String path;
    public final String status;

    public FileEvent(String tag, String name, String path, String status) {
        this.tag = tag;
        this.name = name;
        this.path = path;
        this.status = status;
    }
}
