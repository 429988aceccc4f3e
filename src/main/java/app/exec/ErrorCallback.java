package app.exec;

import app.core.ShellResult;

public interface ErrorCallback {
    void onCommandResult(ShellResult result);
}
