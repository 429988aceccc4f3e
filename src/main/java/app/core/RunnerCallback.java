/*
 * Callback that receives a worker's message text and whether it succeeded.
 */
package app.core;

public interface RunnerCallback {
    void onResult(String message, boolean success);
}
