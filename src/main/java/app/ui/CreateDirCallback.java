package app.ui;

import app.model.ImportList;

/**
 * The page and the paste that a DirCreator runs for.
 */
public final class CreateDirCallback {
    public final FileManagerFragment fragment;
    public final ImportList request;

    public CreateDirCallback(FileManagerFragment fragment, ImportList request) {
        this.fragment = fragment;
        this.request = request;
    }
}
