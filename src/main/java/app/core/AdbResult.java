/*
 * The outcome of an ADB operation: a code, a message and output lines.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class AdbResult {
    public int code;
    public String message = "";
    public List lines = new ArrayList();
}
