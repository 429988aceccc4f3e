package app.transfer;

import okhttp3.HttpUrl;

/**
 * The DNS-over-HTTPS server that a download sets for its first attempt (null: the system resolver).
 */
public final class DohConfig {
    public static final DohConfig shared = new DohConfig();
    public HttpUrl dohUrl;
}
