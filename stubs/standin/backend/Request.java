// Part of the backend stand-in (see BackendServer): one request, its query and form values merged.
package standin.backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public final String method;
    /** Path without the leading "/". */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, String> headers = new LinkedHashMap<>();

    Request(HttpExchange exchange, String body) throws UnsupportedEncodingException {
        method = exchange.getRequestMethod();
        String p = exchange.getRequestURI().getPath();
        path = p.startsWith("/") ? p.substring(1) : p;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) parse(body);
        for (Map.Entry<String, java.util.List<String>> e : exchange.getRequestHeaders().entrySet()) {
            if (!e.getValue().isEmpty()) headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
        }
    }

    private void parse(String text) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // The app's GET queries are not URL-encoded: decode only what is well formed.
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException ignored) {
            }
            params.put(URLDecoder.decode(key, "UTF-8"), value);
        }
    }

    /** The value of a parameter, or "" when it was not sent. */
    public String param(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A parameter that must be present: else the request fails with code 1. */
    public String require(String name, String message) throws Reply.Failure {
        String value = param(name);
        if (value.trim().isEmpty()) throw new Reply.Failure(Reply.fail(1, message));
        return value;
    }

    /** The session token: the "token" header, else the "token" parameter. */
    public String token() {
        String token = headers.get("token");
        return token == null || token.isEmpty() ? param("token") : token;
    }
}
