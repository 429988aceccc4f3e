/*
 * Runs blocking HTTP GETs through one static OkHttp client that every instance shares, and
 * ShareParams also posts its form through it. Callers fill the headers map and then call
 * execute(). The timeouts allow 10 s to connect and 30 s for each read.
 */
package app.download;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A GET request on the shared OkHttp client: set headers, then execute() synchronously.
 */
public class HttpGetRequest {
    public static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    public final String url;
    /**
     * Keeps headers in insertion order, so they are sent in the order they were put; putting a key
     * twice keeps only its last value.
     */
    public final Map<String, String> headers = new LinkedHashMap<>();

    public HttpGetRequest(String url) {
        this.url = url;
    }

    public Response execute() throws IOException {
        // OkHttp throws IllegalArgumentException here for an unparsable url, before any network
        // I/O.
        Request.Builder builder = new Request.Builder().url(this.url);
        for (Map.Entry<String, String> header : this.headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // The Response comes back open, and the caller must close it, as the try-with-resources
        // blocks in ShareParams do.
        return client.newCall(builder.build()).execute();
    }
}
