/*
 * Returns a HostApi lambda that reads httpDnsUrl on each lookup. A change to the field therefore
 * takes effect on the next call without rebuilding the client.
 */
package sdk.common.host;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Makes the HTTP DNS client: GET "<httpDnsUrl>?host=<host>" answering {"ips": [...]}. The service
 * address is a setting; while it is unset, no host is looked up.
 */
public final class HostApiLoader {

    public static volatile String httpDnsUrl;

    public static HostApi load(Context context) {
        return host -> {
            String base = httpDnsUrl;
            // HostResolver treats the empty list as no answer and keeps its cached record.
            if (base == null) {
                return Collections.emptyList();
            }
            // The host is URL-encoded, and "?host=" is appended directly, so the base must carry
            // no query string of its own.
            HttpURLConnection connection = (HttpURLConnection) new URL(base + "?host=" + URLEncoder.encode(host, "UTF-8")).openConnection();
            try {
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                // Any status other than 200 yields an empty list rather than an exception.
                if (connection.getResponseCode() != 200) {
                    return Collections.emptyList();
                }
                String body;
                // The \A delimiter makes Scanner return the whole stream as one token. An empty
                // body gives "", which the JSONObject constructor rejects by throwing.
                try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                    body = scanner.hasNext() ? scanner.next() : "";
                }
                JSONArray ips = new JSONObject(body).optJSONArray("ips");
                List<String> result = new ArrayList<>();
                // A missing ips array leaves the result empty.
                for (int i = 0; ips != null && i < ips.length(); i++) {
                    result.add(ips.getString(i));
                }
                return result;
            } finally {
                connection.disconnect();
            }
        };
    }
}
