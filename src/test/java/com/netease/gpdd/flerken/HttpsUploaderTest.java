package com.netease.gpdd.flerken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.netease.ncg.hex.HttpResponse;
import com.netease.ncg.hex.HttpsUploader;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.zip.GZIPOutputStream;

public class HttpsUploaderTest {
    private static byte[] gzip(String text) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // Closing the GZIP stream writes its trailer, so toByteArray returns a complete gzip
        // stream.
        try (GZIPOutputStream gz = new GZIPOutputStream(os)) {
            gz.write(text.getBytes("UTF-8"));
        }
        return os.toByteArray();
    }

    /** D10: the uploader posts over HTTPS and refuses plain HTTP. */
    @Test
    public void postsBodyOverHttpsAndRefusesPlainHttp() throws Exception {
        try (AnalyticsHostStandIn host = new AnalyticsHostStandIn()) {
            HttpResponse response = HttpsUploader.upload(host.url(), Collections.singletonMap("X-Auth-User", "u1"),
                    new ByteArrayInputStream(gzip("[{\"event\":\"e\"}]")), 5000, 5000);
            assertEquals(200, response.getStatusCode());
            assertEquals("[{\"event\":\"e\"}]", host.bodies.get(0));
            assertEquals("u1", host.users.get(0));

            host.status = 500;
            try {
                // The host counts this request but records no body, so bodies still holds only the
                // first upload.
                HttpsUploader.upload(host.url(), Collections.emptyMap(), new ByteArrayInputStream(gzip("[]")), 5000, 5000);
                fail("an error status arrives as IOException");
            } catch (IOException expected) {
            }
        }
        try {
            // The test expects IllegalArgumentException for the http scheme, not an IOException
            // from connecting to port 1.
            HttpsUploader.upload("http://127.0.0.1:1/x", Collections.emptyMap(), new ByteArrayInputStream(new byte[0]), 100, 100);
            fail("plain http is refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}
