/*
 * Enables or disables one package component with pm on a worker thread. On exit code 0 it sends
 * what 100 with a short status text; otherwise it sends what 101 with the command's output.
 */
package app.core;

import app.exec.ShellRunner;

public final class ComponentToggleTask implements Runnable {
    public final ShellRunner runner;
    public final String component;
    public final boolean enable;
    public final int kind;

    public ComponentToggleTask(ShellRunner runner, String component, boolean enable, int kind) {
        this.runner = runner;
        this.component = component;
        this.enable = enable;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommandResult result = ShellRunner.run((this.enable ? "pm enable " : "pm disable ") + this.component);
        if (result.exitCode == 0) {
            this.runner.sendResult(100, this.enable ? "已启用" : "已禁用");
        } else {
            this.runner.sendResult(101, result.output());
        }
    }
}
