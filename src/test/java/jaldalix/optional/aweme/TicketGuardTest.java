/*
 * Drives three POST requests through OpenNetworkManager to a loopback HTTP server. The server
 * records each request's headers and answers every one with the same base64 JSON server-data
 * header holding client_cert, ticket and ts_sign. First it checks that a consumer call made before
 * any provider exchange goes out without ticket-guard headers and logs code 4001. Next, a provider
 * call must send a PEM certificate request and version 1, and the returned cert must be kept in
 * memory and in shared preferences. Finally, a consumer call must carry that cert and an ECDSA
 * signature that verifies against the public key in the earlier request.
 */
package jaldalix.optional.aweme;

import android.app.Application;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.bytedance.sdk.open.OpenSdkHost;
import com.bytedance.sdk.open.PassportStandIn;
import com.bytedance.sdk.open.douyin.hostdepend.net.OpenNetworkManager;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** B10 (set up by the open SDK's initConfig): a provider request gets a CSR and stores the cert and ticket; a consumer request is signed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketGuardTest {
    private HttpServer server;
    /**
     * Synchronized because the server's handler thread appends while the test thread reads.
     */
    private final List<Map<String, List<String>>> seen = Collections.synchronizedList(new ArrayList<>());
    private PassportStandIn passport;
    private OpenSdkHost host;

    @Before
    public void setUp() throws Exception {
        // Registered before the host is built, so any key generation or lookup that names
        // AndroidKeyStore during the test finds a provider.
        KeyStoreStandIn.install();
        // Port 0 lets the system pick a free port, which url() reads back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            seen.add(ex.getRequestHeaders());
            String serverData = "{\"client_cert\":\"CERT\",\"ticket\":\"tk1\",\"ts_sign\":\"ts.1\"}";
            ex.getResponseHeaders().add("Bd-Ticket-Guard-Server-Data",
                    java.util.Base64.getEncoder().encodeToString(serverData.getBytes(StandardCharsets.UTF_8)));
            // A content length of 2 matches the two bytes of {} written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            ex.close();
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        passport = new PassportStandIn();
        host = new OpenSdkHost(activity, passport);
    }

    @After
    public void tearDown() {
        host.close();
        passport.close();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Returns the first value of a header, or null when the request lacked it.
     */
    private static String header(Map<String, List<String>> headers, String name) {
        List<String> v = headers.get(name);
        return v == null ? null : v.get(0);
    }

    @Test
    public void consumerIsSignedOnlyAfterTheProviderAnswered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        OpenNetworkManager.with(context).postUrlEncode(url("/passport/open/token_info/"),
                Collections.singletonMap(TicketGuardInterceptor.TARGET_HEADER, "x"),
                Collections.singletonMap("access_token", "unknown"));
        // Removed rather than read, so the provider and consumer requests that follow sit at
        // indexes 0 and 1.
        Map<String, List<String>> unsigned = seen.remove(0);
        assertNull(header(unsigned, "Bd-ticket-guard-client-data"));
        assertNull(header(unsigned, "Bd-ticket-guard-target"));
        assertTrue(host.eventCodes.contains("bd_ticket_guard_client_data 4001"));

        // TAG_HEADER set to token marks this call as the provider exchange that receives the
        // server data.
        OpenNetworkManager.with(context).postUrlEncode(url("/passport/open/access_token/"),
                Collections.singletonMap(TicketGuardInterceptor.TAG_HEADER, "token"),
                Collections.singletonMap("code", "c"));

        Map<String, List<String>> provider = seen.get(0);
        // The CSR header is base64 of the PEM text, so decoding it gives the BEGIN CERTIFICATE
        // REQUEST armour checked next.
        String csr = new String(Base64.decode(header(provider, "Bd-ticket-guard-client-csr"), Base64.DEFAULT),
                StandardCharsets.UTF_8);
        assertTrue(csr.startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
        assertEquals("1", header(provider, "Bd-ticket-guard-version"));
        assertEquals("Q0VSVA==", TicketGuardManager.INSTANCE.getCert());
        assertEquals("Q0VSVA==", context.getSharedPreferences("sp_TicketGuardManager", Context.MODE_PRIVATE)
                .getString("sp_key_cert", null));

        // No extra headers this time: the access token tk1 is the ticket from the server data, and
        // the request is expected to be signed without being tagged.
        OpenNetworkManager.with(context).postUrlEncode(url("/passport/open/token_info/"), null,
                Collections.singletonMap("access_token", "tk1"));

        Map<String, List<String>> consumer = seen.get(1);
        assertEquals("Q0VSVA==", header(consumer, "Bd-ticket-guard-client-cert"));
        JSONObject clientData = new JSONObject(new String(
                Base64.decode(header(consumer, "Bd-ticket-guard-client-data"), Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("ts.1", clientData.getString("ts_sign"));
        // req_content names the signed fields in order. With a timestamp of 42, the signed text
        // would be ticket=tk1&path=/passport/open/token_info/&timestamp=42, which is what gets
        // rebuilt below.
        assertEquals("ticket,path,timestamp", clientData.getString("req_content"));
        PKCS10CertificationRequest request = (PKCS10CertificationRequest) new PEMParser(new StringReader(csr)).readObject();
        // The verifying key comes from the CSR sent earlier, so a passing check shows the consumer
        // request was signed with the same key pair whose request the provider received.
        PublicKey publicKey = new JcaPEMKeyConverter().getPublicKey(request.getSubjectPublicKeyInfo());
        Signature verify = Signature.getInstance("SHA256withECDSA");
        verify.initVerify(publicKey);
        verify.update(("ticket=tk1&path=/passport/open/token_info/&timestamp=" + clientData.getLong("timestamp"))
                .getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.decode(clientData.getString("req_sign"), Base64.DEFAULT)));
        assertTrue(host.eventCodes.contains("bd_ticket_guard_client_data 0"));
    }
}
