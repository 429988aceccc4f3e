package app.core;

import androidx.emoji2.text.v_2;

public final class ComponentToggleTask implements Runnable {
    public final v_2 runner;
    public final String component;
    public final boolean enable;
    public final int kind;

    public ComponentToggleTask(v_2 runner, String component, boolean enable, int kind) {
        this.runner = runner;
        this.component = component;
        this.enable = enable;
        this.kind = kind;
    }

    @Override
    public void run() {
        CommandResult result = v_2.l((this.enable ? "pm enable " : "pm disable ") + this.component);
        if (result.exitCode == 0) {
            this.runner.D(100, this.enable ? "已启用" : "已禁用");
        } else {
            this.runner.D(101, result.output());
        }
    }
}
