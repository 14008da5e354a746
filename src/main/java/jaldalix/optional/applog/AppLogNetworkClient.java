/*
 * Serves the logging library's GET and POST calls through one shared send path. It opens an
 * HttpURLConnection, applies headers, writes the optional body and returns the whole response body
 * as UTF-8 text.
 */
package jaldalix.optional.applog;

import com.bytedance.applog.network.INetworkClient;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * AppLog's HTTP client: plain HttpURLConnection GET and POST returning the response body.
 */
public class AppLogNetworkClient implements INetworkClient {

    @Override
    public String get(String url, Map<String, String> headers) throws Exception {
        return send("GET", url, null, headers);
    }

    @Override
    public String post(String url, byte[] body, Map<String, String> headers) throws Exception {
        return send("POST", url, body, headers);
    }

    private String send(String method, String url, byte[] body, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            // Both timeouts are 15 s, so a stalled connect or read fails the call with an
            // exception.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    connection.setRequestProperty(e.getKey(), e.getValue());
                }
            }
            // A null body opens no output stream, which keeps GET bodyless. An empty array on POST
            // still turns output on.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            // getInputStream throws for statuses of 400 and above, so those reach the caller as
            // exceptions rather than as a body.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) > 0) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            // Runs on every path, exceptions included, so the connection is always released.
            connection.disconnect();
        }
    }
}
