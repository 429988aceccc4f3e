package app.model;

/**
 * One file to send: tag is the address of the other device, status the target folder there.
 */
public final class OutgoingFile {
    public final String tag;
    public final String name;
    public final String path;
    public final String status;

    public OutgoingFile(String tag, String name, String path, String status) {
        this.tag = tag;
        this.name = name;
        this.path = path;
        this.status = status;
    }
}
