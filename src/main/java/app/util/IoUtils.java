/*
 * Closes a resource and swallows any exception its close throws; a null argument is treated as
 * nothing to close. Separate overloads take the sevenzipjbinding archive and output stream types,
 * so callers in cleanup paths need no try/catch of their own.
 */
package app.util;

import java.io.Closeable;

import net.sf.sevenzipjbinding.IInArchive;
import net.sf.sevenzipjbinding.impl.RandomAccessFileOutStream;

public class IoUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeQuietly(IInArchive archive) {
        if (archive == null) {
            return;
        }
        try {
            archive.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeQuietly(RandomAccessFileOutStream stream) {
        if (stream == null) {
            return;
        }
        try {
            stream.close();
        } catch (Exception ignored) {
        }
    }
}
