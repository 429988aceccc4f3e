package app.transfer;

import okhttp3.HttpUrl;

/**
 * The DNS-over-HTTPS server the downloads ask first (null: the system resolver).
 */
public final class DohConfig {
    public static final DohConfig shared = new DohConfig();
    public HttpUrl dohUrl;
}
