/*
 * Runs the whole paste on the calling worker thread and sorts each item into skipped, renamed in
 * place, or copied. Every file copy is queued on the state's single-thread executor, and this
 * thread waits for all of them to finish. It then removes the sources of cut items whose copies
 * succeeded and builds the failure report.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import app.download.DownloadTask;
import app.filebrowser.FileItem;
import app.model.PasteRequest;
import app.ui.PasteJob;

/**
 * Pastes the items into the target folder: makes the folders, then copies each file with a
 * DownloadTask, which reports its progress (what 301) to the paste's handler; a cut item is moved,
 * or removed once it is copied. Items marked "跳过" are left and an existing name is overwritten.
 * The end goes to the handler as what 300 with the failures.
 */
public final class PasteTask implements Runnable {
    public final PasteRunner runner;
    public final PasteRequest request;
    public final int kind;

    public PasteTask(PasteRunner runner, PasteRequest request, int kind) {
        this.runner = runner;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        PasteState state = new PasteState();
        state.pasteJob = new PasteJob(runner.job.fragment, request);
        PasteResult result = new PasteResult();
        ArrayList<FileItem> moved = new ArrayList<>();
        ArrayList<File[]> files = new ArrayList<>();
        // Counts the items marked 跳过; when every item was skipped, request.skipAll is set at the
        // end.
        int skipped = 0;
        for (FileItem item : request.items) {
            File source = new File(item.path);
            File target = new File(request.targetPath + item.name);
            if (item.status.equals("跳过")) {
                skipped++;
            } else if (!source.equals(target)) {
                if (request.cut) {
                    // The target is cleared first so the rename can replace an existing name; a
                    // successful rename completes the item.
                    delete(target);
                    if (source.renameTo(target)) {
                        continue;
                    }
                    // The rename failed, so the item is copied instead, and its source is deleted
                    // later only if no copy under it failed.
                    moved.add(item);
                }
                collect(source, target, files, result);
            }
        }
        state.pendingCount.set(files.size());
        for (File[] pair : files) {
            state.executor.execute(new DownloadTask(state, pair[0], pair[1], result, 1));
        }
        // shutdown followed by awaitTermination blocks this thread until every queued copy has
        // ended, with a limit of one day.
        state.executor.shutdown();
        try {
            state.executor.awaitTermination(1, TimeUnit.DAYS);
        } catch (InterruptedException ignored) {
        }
        StringBuilder text = new StringBuilder();
        for (FileItem failure : result.failures) {
            text.append(failure.name).append("：").append(failure.errorReason).append("\n");
        }
        // A moved item is deleted only when no failure path starts with its path, so a folder is
        // kept if any file under it failed.
        for (FileItem item : moved) {
            boolean failed = false;
            for (FileItem failure : result.failures) {
                failed |= failure.path.startsWith(item.path);
            }
            if (!failed) {
                delete(new File(item.path));
            }
        }
        result.text = text.toString().trim();
        request.skipAll = skipped == request.items.size();
        state.handler.sendMessage(state.handler.obtainMessage(300, result));
    }

    /**
     * Flattens a source into source and target file pairs, creating target folders along the way.
     * A folder that cannot be created or listed becomes one failure, and its contents are left
     * out.
     */
    private static void collect(File source, File target, ArrayList<File[]> files, PasteResult result) {
        if (!source.isDirectory()) {
            files.add(new File[]{source, target});
            return;
        }
        File[] children = source.listFiles();
        if ((!target.isDirectory() && !target.mkdirs()) || children == null) {
            result.failures.add(new FileItem(source.getName(), source.getPath(), "无法创建目录"));
            return;
        }
        for (File child : children) {
            collect(child, new File(target, child.getName()), files, result);
        }
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty folder; any failure is
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
