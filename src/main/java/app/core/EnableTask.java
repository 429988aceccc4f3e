package app.core;

import androidx.emoji2.text.v_2;

public final class EnableTask implements Runnable {
    public final v_2 runner;
    public final String packageName;
    public final boolean enabled;
    public final int kind;

    public EnableTask(v_2 runner, String packageName, boolean enabled, int kind) {
        this.runner = runner;
        this.packageName = packageName;
        this.enabled = enabled;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommandResult result = v_2.l((this.enabled ? "pm disable-user " : "pm enable ") + this.packageName);
        if (result.exitCode == 0) {
            this.runner.D(100, this.enabled ? "已禁用" : "已启用");
        } else {
            this.runner.D(101, result.output());
        }
    }
}
