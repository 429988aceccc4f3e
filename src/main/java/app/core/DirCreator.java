package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.CreateDirCallback;

/**
 * Runs a paste on its own thread for the page in its callback.
 */
public final class DirCreator {
    public CreateDirCallback callback;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
