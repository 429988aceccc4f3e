/*
 * Runs one shell command line as a child process. exec() blocks the calling thread; submit() runs
 * it on the shared pool and hands the result to a callback through the main looper. Standard
 * output and standard error are merged into one line list. A failure to start or read goes into
 * the result rather than being thrown.
 */
package app.exec;

import android.os.Handler;
import android.os.Looper;

import app.core.ShellResult;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ShellJob {
    public final String shell;
    public final String command;

    public ShellJob(String shell, String command) {
        this.shell = shell;
        this.command = command;
    }

    public ShellResult exec() {
        ShellResult result = new ShellResult();
        try {
            // With -c the shell parses the command, so pipes and quoting work; merging stderr puts
            // error lines in the same list.
            Process process = new ProcessBuilder(this.shell, "-c", this.command).redirectErrorStream(true).start();
            // Closes stdin at once, so a command that reads input sees end of file instead of
            // waiting.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                result.lines.add(line);
            }
            // Waits only after all output is read, so a full output pipe cannot stall the process
            // before it exits.
            result.code = process.waitFor();
        } catch (Exception e) {
            // -1 marks a failure to start or read. The exception message, or "null", is appended
            // after any lines already read.
            result.code = -1;
            result.lines.add(String.valueOf(e.getMessage()));
        }
        return result;
    }

    public void submit(ShellCallback callback) {
        BackgroundExecutor.executor.execute(() -> {
            ShellResult result = exec();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onCommandResult(result));
            }
        });
    }
}
