/*
 * Receives a finished ShellJob's result; ShellJob.submit calls it on the main thread.
 */
package app.exec;

import app.core.ShellResult;

public interface ShellCallback {
    void onCommandResult(ShellResult result);
}
