/*
 * Holds one queued transfer: name, source path, destination and type, plus a status text that
 * starts in a queued state and is the only field that can change.
 */
package app.filebrowser;

/**
 * 上传任务
 */
public final class UploadTask {

    public final String name;
    public final String path;
    /**
     * It can be changed after construction; the upload list shows it.
     */
    public String status;
    /**
     * Both constructors set this to 0, and it is final.
     */
    public final int progress;
    public final String destination;
    public final String type;

    public UploadTask(String name, String path, String destination) {
        // The three-argument constructor always uses "Download" as the type.
        type = "Download";
        this.name = name;
        this.path = path;
        this.progress = 0;
        this.status = "排队中";
        this.destination = destination;
    }

    public UploadTask(String name, String path, String destination, String type) {
        this.name = name;
        this.path = path;
        this.progress = 0;
        this.status = "排队中";
        this.destination = destination;
        this.type = type;
    }

}
