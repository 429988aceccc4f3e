package app.download;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ActionHelper;
import app.download.UpdateInfo;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A password-protected share folder that the update check reads: its address, password and the
 * form it posts, with the page helpers the check uses.
 */
public final class ShareParams {
    public Object url;
    public Object shareUrl;
    public Object password;
    public Object host;
    public Object postData;

    /** The page at url, asked with the given referer and cookie. */
    public static String fetch(String url, String referer, String cookie, boolean mobile) throws IOException {
        HttpGetRequest request = new HttpGetRequest(url);
        request.headers.put("User-Agent", mobile ? "Mozilla/5.0 (Linux; Android 10) Mobile" : "Mozilla/5.0 (Windows NT 10.0; Win64; x64)");
        if (!referer.isEmpty()) {
            request.headers.put("Referer", referer);
        }
        if (!cookie.isEmpty()) {
            request.headers.put("Cookie", cookie);
        }
        try (Response response = request.execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    /** The version the share describes: "versionName|versionCode|changelog" in its description. */
    public static void readVersion(String html, UpdateInfo info) {
        String[] parts = ActionHelper.between(html, "name=\"description\" content=\"", "\"", false).split("\\|", 3);
        if (parts.length == 3) {
            info.versionName = parts[0].trim();
            try {
                info.versionCode = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException ignored) {
            }
            info.changelog = parts[2].replace("\\n", "\n").trim();
        }
    }

    /** The password form of the page: its action becomes url, its hidden fields and the password postData. */
    public static void readForm(String html, ShareParams params) {
        String action = ActionHelper.between(html, "action=\"", "\"", false);
        if (!action.isEmpty()) {
            params.url = action.startsWith("http") ? action : params.host + action;
        }
        StringBuilder data = new StringBuilder("pwd=" + params.password);
        Matcher hidden = Pattern.compile("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").matcher(html);
        while (hidden.find()) {
            data.append('&').append(hidden.group(1)).append('=').append(hidden.group(2));
        }
        params.postData = data.toString();
    }

    /** Posts the form data to url and returns the answer. */
    public static String post(String referer, String url, String data) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.add(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        Request request = new Request.Builder().url(url).header("Referer", referer).post(form.build()).build();
        try (Response response = HttpGetRequest.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    /** The file's download address: the first link of the frame page src on the host of page. */
    public static String resolve(String page, String src) throws IOException {
        String host = page.substring(0, page.indexOf('/', 8));
        String frame = fetch(host + src, page, "", false);
        String link = ActionHelper.between(frame, "href=\"", "\"", false);
        return link.startsWith("/") ? host + link : link;
    }
}
