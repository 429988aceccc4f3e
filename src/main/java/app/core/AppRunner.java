package app.core;

import app.exec.ShellRunner;

public final class AppRunner {
    public static final ShellRunner instance = new ShellRunner();
}
