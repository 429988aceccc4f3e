package app.core;

/**
 * Settings of the file index.
 */
public final class ScanSettings {
    public static final ScanSettings instance = new ScanSettings();

    public boolean scanEnabled = true;
}
