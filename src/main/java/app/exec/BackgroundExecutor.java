/*
 * Holds the shared cached thread pool for background shell work and builds ShellJobs: exec always
 * uses sh, and command uses su on rooted devices.
 */
package app.exec;

import app.core.ActionHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ShellJob exec(String command) {
        return new ShellJob("sh", command);
    }

    public static ShellJob command(String command) {
        return new ShellJob(ActionHelper.deviceEnv.hasRoot() ? "su" : "sh", command);
    }
}
