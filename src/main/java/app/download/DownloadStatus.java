/*
 * Holds one download's text, paths, tag, code and retry count as public fields; the paths and tag
 * start empty.
 */
package app.download;

public final class DownloadStatus {
    public String title;
    public String message;

    public String savePath;
    public String sourcePath;
    public String tag;
    public int code;
    public int retryCount;

    public DownloadStatus() {
        this.retryCount = 0;
        this.savePath = "";
        this.sourcePath = "";
        this.tag = "";
    }
}
