package x5;

/**
 * Handle of a running subscription.
 */
public interface a_2 {
    void dispose();

    boolean isDisposed();
}
