/*
 * Builds a 7-Zip or zip archive as an RxJava source. subscribe first walks the selected files and
 * folders depth-first into two parallel lists, sources and entry paths, whose indexes become the
 * archive item indexes. 7-Zip-JBinding then pulls item headers and data through Callback, which
 * emits percent progress; PasswordCallback supplies the password as well. Opened inputs, the
 * archive and the output file are closed in a finally block, and an archive left unfinished by an
 * exception is deleted before the error propagates.
 */
package app.handler;

import app.filebrowser.FileItem;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import net.sf.sevenzipjbinding.ArchiveFormat;
import net.sf.sevenzipjbinding.ICryptoGetTextPassword;
import net.sf.sevenzipjbinding.IOutCreateArchive;
import net.sf.sevenzipjbinding.IOutCreateCallback;
import net.sf.sevenzipjbinding.IOutItemAllFormats;
import net.sf.sevenzipjbinding.ISequentialInStream;
import net.sf.sevenzipjbinding.SevenZip;
import net.sf.sevenzipjbinding.SevenZipException;
import net.sf.sevenzipjbinding.impl.OutItemFactory;
import net.sf.sevenzipjbinding.impl.RandomAccessFileInStream;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

/**
 * Packs the given files and folders into outputPath/archiveName with 7-Zip (.7z, else zip), with
 * the password when one is given. Emits the progress in percent, then completes.
 */
public final class CompressTask implements ObservableOnSubscribe<Object> {
    public final String archiveName;
    public final ArrayList<FileItem> files;
    public final String outputPath;
    public final String password;

    public CompressTask(String archiveName, ArrayList<FileItem> files, String outputPath, String password) {
        this.archiveName = archiveName;
        this.files = files;
        this.outputPath = outputPath;
        this.password = password;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        ArrayList<File> sources = new ArrayList<>();
        ArrayList<String> entryPaths = new ArrayList<>();
        for (FileItem item : files) {
            // Each top-level item's entry path starts at its own name. For example, /sdcard/a/b
            // becomes entry b, and a file c inside it becomes b/c.
            collect(new File(item.path), new File(item.path).getName(), sources, entryPaths);
        }
        File archive = new File(outputPath, archiveName);
        // The suffix test ignores case, so x.7Z gives SEVEN_ZIP; every other name is written as
        // zip.
        ArchiveFormat format = archiveName.toLowerCase(Locale.ROOT).endsWith(".7z") ? ArchiveFormat.SEVEN_ZIP : ArchiveFormat.ZIP;
        // Mode rw creates the file when it is absent.
        RandomAccessFile output = new RandomAccessFile(archive, "rw");
        IOutCreateArchive<IOutItemAllFormats> outArchive = null;
        // A non-empty password selects PasswordCallback, whose ICryptoGetTextPassword hook is what
        // gives the library a password. password must not be null.
        Callback callback = password.isEmpty() ? new Callback(sources, entryPaths, emitter) : new PasswordCallback(sources, entryPaths, emitter);
        boolean done = false;
        try {
            outArchive = SevenZip.openOutArchive(format);
            // The item count is sources.size(), so the callback indexes run from 0 to size-1 over
            // the same two lists. createArchive returns only after all items are written, or it
            // throws.
            outArchive.createArchive(new RandomAccessFileOutStream(output), sources.size(), callback);
            // This flag is set only after createArchive returns normally, so the finally block
            // deletes the partial archive on any exception.
            done = true;
        } finally {
            // Input files are closed first, then the archive and the output. Being inside finally,
            // these closes also run on failure.
            callback.closeAll();
            if (outArchive != null) {
                outArchive.close();
            }
            output.close();
            if (!done) {
                archive.delete();
            }
        }
        // Completion is emitted only on success. On failure the exception leaves subscribe, and
        // RxJava delivers it as onError.
        emitter.onComplete();
    }

    /**
     * A pre-order recursive walk: each folder is added before its children, so folder entries
     * precede their contents, and empty folders are kept. A null from listFiles, as for an
     * unreadable folder, simply yields no children.
     */
    private static void collect(File file, String entryPath, ArrayList<File> sources, ArrayList<String> entryPaths) {
        sources.add(file);
        entryPaths.add(entryPath);
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                collect(child, entryPath + "/" + child.getName(), sources, entryPaths);
            }
        }
    }

    /**
     * This is an inner class, so the PasswordCallback subclass can read the enclosing task's
     * password.
     */
    private class Callback implements IOutCreateCallback<IOutItemAllFormats> {
        private final ArrayList<File> sources;
        private final ArrayList<String> entryPaths;
        private final ObservableEmitter<Object> emitter;
        /**
         * Holds every input file opened by getStream, so that closeAll can close them once the
         * archive is finished or has failed.
         */
        private final ArrayList<RandomAccessFile> opened = new ArrayList<>();
        private long total;

        Callback(ArrayList<File> sources, ArrayList<String> entryPaths, ObservableEmitter<Object> emitter) {
            this.sources = sources;
            this.entryPaths = entryPaths;
            this.emitter = emitter;
        }

        @Override
        public void setOperationResult(boolean operationResultOk) throws SevenZipException {
            if (!operationResultOk) {
                throw new SevenZipException("压缩失败");
            }
        }

        @Override
        public IOutItemAllFormats getItemInformation(int index, OutItemFactory<IOutItemAllFormats> outItemFactory) {
            IOutItemAllFormats item = outItemFactory.createOutItem();
            File file = sources.get(index);
            item.setPropertyPath(entryPaths.get(index));
            item.setPropertyIsDir(file.isDirectory());
            item.setPropertyLastModificationTime(new Date(file.lastModified()));
            if (!file.isDirectory()) {
                item.setDataSize(file.length());
            }
            return item;
        }

        @Override
        public ISequentialInStream getStream(int index) throws SevenZipException {
            File file = sources.get(index);
            if (file.isDirectory()) {
                return null;
            }
            try {
                RandomAccessFile input = new RandomAccessFile(file, "r");
                opened.add(input);
                return new RandomAccessFileInStream(input);
            } catch (Exception e) {
                // Any open failure, such as a file removed after the walk, becomes a
                // SevenZipException, so createArchive fails and the archive is deleted.
                throw new SevenZipException(e.getMessage());
            }
        }

        @Override
        public void setTotal(long total) {
            this.total = total;
        }

        @Override
        public void setCompleted(long complete) {
            if (total > 0) {
                emitter.onNext((int) (complete * 100 / total));
            }
        }

        /**
         * Close errors are swallowed, so one failing close does not stop the rest from closing.
         */
        void closeAll() {
            for (RandomAccessFile input : opened) {
                try {
                    input.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * The same callback plus the password hook, chosen only when the password is non-empty.
     */
    private final class PasswordCallback extends Callback implements ICryptoGetTextPassword {
        PasswordCallback(ArrayList<File> sources, ArrayList<String> entryPaths, ObservableEmitter<Object> emitter) {
            super(sources, entryPaths, emitter);
        }

        @Override
        public String cryptoGetTextPassword() {
            return password;
        }
    }
}
