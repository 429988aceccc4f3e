package app.core;

import java.util.ArrayList;
import java.util.List;

public final class CommandResult {
    public int exitCode;
    public List<String> b = new ArrayList<>();

    public String output() {
        return String.join("\n", this.b);
    }
}
