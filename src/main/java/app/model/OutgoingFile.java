package app.model;

/**
 * One file to send to the device at address, into folder there.
 */
public final class OutgoingFile {
    public final String address;
    public final String name;
    public final String path;
    public final String folder;

    public OutgoingFile(String address, String name, String path, String folder) {
        this.address = address;
        this.name = name;
        this.path = path;
        this.folder = folder;
    }
}
