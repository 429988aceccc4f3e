package app.ui;

import app.model.ImportList;

/**
 * Goes on with a paste once the user has chosen to overwrite or skip the existing names.
 */
public final class SkipItemsTask {
    public final FileManagerFragment activity;
    public final ImportList taskData;

    public SkipItemsTask(FileManagerFragment activity, ImportList taskData) {
        this.activity = activity;
        this.taskData = taskData;
    }

    public void proceed() {
        activity.createDirectory(taskData);
    }
}
