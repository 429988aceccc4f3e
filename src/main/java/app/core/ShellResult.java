/*
 * Exit code and output lines of a shell job; code 0 counts as success.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class ShellResult {
    public int code;
    public List<String> lines = new ArrayList<>();

    public boolean isSuccess() {
        return this.code == 0;
    }

    public List<String> getOutput() {
        return this.lines;
    }
}
