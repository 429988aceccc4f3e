package app.core;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.dispatch.FileActionCallback;
import app.dispatch.ItemClickCallback;

import app.handler.MessageHandler;
import app.ui.PasteJob;

/**
 * The state of a paste: the worker thread, the file counts, and the holders the main-thread handler
 * reads.
 */
public final class PasteState {
    public final MessageHandler handler = new MessageHandler(this, Looper.getMainLooper(), 18);
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public ItemClickCallback clearHolder;
    public FileActionCallback checkHolder;
    public PasteJob pasteJob;
    public final AtomicInteger doneCount = new AtomicInteger();
    public final AtomicInteger pendingCount = new AtomicInteger();
}
