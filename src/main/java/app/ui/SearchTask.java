/*
 * Acts as an RxJava ObservableOnSubscribe. subscribe walks each partition path recursively,
 * filters entries through matches, sorts the hits, appends their paths to the caller's
 * matchedPaths and completes without emitting items. Keyword mode matches names without regard to
 * case and includes folders. Category mode compares query against fixed labels and matches only
 * files.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.core.ActionHelper;
import app.core.StorageUtils;
import app.filebrowser.FileItem;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Walks the chosen partitions and collects the paths of the files of a type, or of the files and
 * folders whose name holds the keyword.
 */
public final class SearchTask implements ObservableOnSubscribe<Object> {
    public final ArrayList<FileItem> partitions;
    public final boolean includeHidden;
    public final boolean includeAndroidData;
    public final String query;
    public final boolean isKeyword;
    public final boolean byName;
    /**
     * Supplied by the caller and filled in place; earlier entries are not cleared.
     */
    public final ArrayList<String> matchedPaths;

    public SearchTask(ArrayList<FileItem> partitions, boolean includeHidden, boolean includeAndroidData, String query, boolean isKeyword, boolean byName, ArrayList<String> matchedPaths) {
        this.partitions = partitions;
        this.includeHidden = includeHidden;
        this.includeAndroidData = includeAndroidData;
        this.query = query;
        this.isKeyword = isKeyword;
        this.byName = byName;
        this.matchedPaths = matchedPaths;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) {
        ArrayList<File> found = new ArrayList<>();
        for (FileItem partition : partitions) {
            walk(new File(partition.path), found);
        }
        // byName sorts A to Z ignoring case. Otherwise the newest comes first: a file modified at
        // 2000 ms comes before one modified at 1000 ms.
        if (byName) {
            found.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        } else {
            found.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        }
        for (File file : found) {
            matchedPaths.add(file.getPath());
        }
        // Only completion is signalled, and the results travel through matchedPaths.
        emitter.onComplete();
    }

    private void walk(File dir, ArrayList<File> found) {
        File[] children = dir.listFiles();
        // listFiles returns null for unreadable folders and non-directories, which quietly ends
        // that branch.
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A skipped hidden folder is never descended into, so its whole subtree is left out.
            if (!includeHidden && child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                // Android/data is pruned only when it sits directly under a folder named Android,
                // at any depth.
                if (!includeAndroidData && child.getName().equals("data") && dir.getName().equals("Android")) {
                    continue;
                }
                if (isKeyword && matches(child)) {
                    found.add(child);
                }
                walk(child, found);
            } else if (matches(child)) {
                found.add(child);
            }
        }
    }

    private boolean matches(File file) {
        String name = file.getName();
        if (isKeyword) {
            // Locale.ROOT keeps case folding independent of the device language.
            return name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
        }
        String lower = name.toLowerCase(Locale.ROOT);
        switch (query) {
            case "安装包":
                return ActionHelper.isApk(name);
            case "图片":
                return ActionHelper.isImage(name);
            case "视频":
                return ActionHelper.isVideo(name);
            case "音乐":
                return ActionHelper.isAudio(name);
            case "文档":
                return lower.endsWith(".txt") || lower.endsWith(".doc") || lower.endsWith(".docx") || lower.endsWith(".pdf")
                        || lower.endsWith(".xls") || lower.endsWith(".xlsx") || lower.endsWith(".ppt") || lower.endsWith(".pptx");
            case "压缩包":
                return StorageUtils.isArchive(name);
            case ">10M":
                // 10L * 1024 * 1024 = 10485760 bytes; the L keeps the product a long.
                return file.length() > 10L * 1024 * 1024;
            case ">100M":
                return file.length() > 100L * 1024 * 1024;
            case "两天内":
                // Two days are 172800000 ms. A file matches when it was modified less than that
                // long before now.
                return System.currentTimeMillis() - file.lastModified() < 2L * 24 * 60 * 60 * 1000;
            default:
                // An unknown label matches nothing, so the search yields no paths.
                return false;
        }
    }
}
