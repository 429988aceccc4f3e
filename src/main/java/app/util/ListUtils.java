/*
 * Looks up a list element but returns null for a null list or an out-of-range index.
 */
package app.util;

import java.util.List;

public final class ListUtils {
    public static <T> T getItem(int index, List list) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return (T) list.get(index);
    }
}
