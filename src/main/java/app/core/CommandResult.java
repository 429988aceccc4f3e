/*
 * Holds a shell command's exit code and output lines, which output() joins on demand.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public final class CommandResult {
    public int exitCode;
    public List<String> lines = new ArrayList<>();

    public String output() {
        return String.join("\n", this.lines);
    }
}
