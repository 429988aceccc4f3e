package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.ui.PasteJob;

/**
 * Runs a paste on its own thread for the page in its job.
 */
public final class PasteRunner {
    public PasteJob job;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
