/*
 * Toggles a package with pm on a worker thread. When enabled is true it runs pm disable-user and
 * reports the disabled text, otherwise it runs pm enable. Exit code 0 sends what 100; any other
 * code sends 101 with the output.
 */
package app.core;

import app.exec.ShellRunner;

public final class EnableTask implements Runnable {
    public final ShellRunner runner;
    public final String packageName;
    public final boolean enabled;
    public final int kind;

    public EnableTask(ShellRunner runner, String packageName, boolean enabled, int kind) {
        this.runner = runner;
        this.packageName = packageName;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommandResult result = ShellRunner.run((this.enabled ? "pm disable-user " : "pm enable ") + this.packageName);
        if (result.exitCode == 0) {
            this.runner.sendResult(100, this.enabled ? "已禁用" : "已启用");
        } else {
            this.runner.sendResult(101, result.output());
        }
    }
}
