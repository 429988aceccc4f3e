/*
 * Stand-in for the two public IP lookup services that the device-info dialog asks (app.dispatch.TaskRunnable
 * case 9): they can't be reached here. It listens on loopback and answers, from the request it is sent,
 * GET /ip/local/geo/v1/district (first service) and GET /getIP, /getLocation (fallback service) with the
 * caller's address and the kind of that address (本机 / 局域网 / 公网) as its location.
 * The app asks it when the system property ip.lookup.server is set (e.g. http://127.0.0.1:8123);
 * otherwise it keeps the services' own URLs. Start: java -cp <classes> iplookup.IpLookupStub [port].
 */
package iplookup;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class IpLookupStub {
    public final HttpServer server;

    public IpLookupStub(int port) throws IOException {
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.createContext("/", this::answer);
    }

    public static IpLookupStub start(int port) throws IOException {
        IpLookupStub stub = new IpLookupStub(port);
        stub.server.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    static String kind(InetAddress address) {
        if (address.isLoopbackAddress()) {
            return "本机";
        }
        return address.isSiteLocalAddress() || address.isLinkLocalAddress() ? "局域网" : "公网";
    }

    void answer(HttpExchange exchange) throws IOException {
        InetAddress caller = exchange.getRemoteAddress().getAddress();
        String ip = caller.getHostAddress();
        String path = exchange.getRequestURI().getPath();
        String body;
        int code = 200;
        if (path.equals("/ip/local/geo/v1/district")) {
            body = "{\"code\":\"Success\",\"data\":{\"country\":\"" + kind(caller) + "\",\"prov\":\"\",\"city\":\"\",\"district\":\"\",\"owner\":\"\"},\"ip\":\"" + ip + "\"}";
        } else if (path.equals("/getIP")) {
            body = "{\"success\":true,\"code\":200,\"data\":\"" + ip + "\"}";
        } else if (path.equals("/getLocation")) {
            body = "{\"success\":true,\"code\":200,\"data\":\"" + kind(caller) + "\"}";
        } else {
            code = 404;
            body = "{\"success\":false,\"code\":404}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
