package app.core;

/**
 * State of the file index scan.
 */
public final class ScanState {
    public static int mode;
}
