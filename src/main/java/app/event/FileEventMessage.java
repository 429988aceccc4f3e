package app.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Storage and file events for the file manager: -1 USB inserted, -2 USB removed, 1 storage scan done,
 * 8 file received at path, 9 breadcrumb items and files to show, 10 reload the current folder.
 */
public final class FileEventMessage {
    public final int kind;
    public final String path;
    public List items = new ArrayList();
    public List files = new ArrayList();

    public FileEventMessage(int kind) {
        this(kind, "");
    }

    public FileEventMessage(int kind, String path) {
        this.kind = kind;
        this.path = path;
    }
}
