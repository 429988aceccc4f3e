/*
 * Creates a folder with mkdir -p, so missing parents are made too, or an empty file with touch,
 * through the shell. It then reports what 100 with a success text, or 101 with the shell output.
 */
package app.core;

import app.exec.ShellRunner;

public final class CreatePathTask implements Runnable {
    public final ShellRunner runner;
    public final String path;
    public final boolean folder;
    public final int kind;

    public CreatePathTask(ShellRunner runner, String path, boolean folder, int kind) {
        this.runner = runner;
        this.path = path;
        this.folder = folder;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommandResult result = ShellRunner.run((this.folder ? "mkdir -p '" : "touch '") + this.path + "'");
        if (result.exitCode == 0) {
            this.runner.sendResult(100, "创建成功");
        } else {
            this.runner.sendResult(101, result.output());
        }
    }
}
