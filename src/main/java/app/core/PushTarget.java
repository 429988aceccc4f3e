package app.core;

/**
 * Another device running the app, reached at address ("host:port" of its TransferServer).
 */
public final class PushTarget {
    public final String address;

    public PushTarget(String address) {
        this.address = address;
    }
}
