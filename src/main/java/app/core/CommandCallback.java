/*
 * Callback that receives a finished shell command's exit code and output.
 */
package app.core;

public interface CommandCallback {
    void onCommand(CommandResult result);
}
