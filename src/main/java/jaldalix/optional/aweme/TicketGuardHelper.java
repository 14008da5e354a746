/*
 * Creates, stores and uses an EC signing key pair for one alias, and turns that pair into a PEM
 * certificate signing request. On Android M and later the key lives in the Android keystore under
 * keyAlias. On older versions a Bouncy Castle key is generated, and both halves are saved
 * Base64-encoded in private SharedPreferences under names suffixed with the alias. genKeyPair must
 * run for an alias before loadPrivateKey can succeed, and loadPrivateKey caches the key until the
 * next genKeyPair. Each step logs through TicketGuardManager and reports its outcome and elapsed
 * time through GuardReporter.
 */
package jaldalix.optional.aweme;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyInfo;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.StringWriter;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import lombok.SneakyThrows;

import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtensionsGenerator;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemWriter;

public class TicketGuardHelper {

    private static final String TAG = "TicketGuardHelper";

    public static final String SP_NAME = "sp_TicketGuardHelper";
    /**
     * Filled positionally by formatSubject, e.g. ("a","b","c","d") gives "CN=a, OU=b, O=c, C=d",
     * the X.500 form that buildCsr parses.
     */
    public static final String CERT_SUBJECT_FORMAT = "CN=%s, OU=%s, O=%s, C=%s";
    public static final String EC_ALGORITHM = "EC";
    public static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";
    public static final String KEYSTORE_PROVIDER = "AndroidKeyStore";
    public static final String BC_PROVIDER = "BC";

    /**
     * Stored as "<this key>_<keyAlias>", so alias "k1" reads and writes "sp_key_public_key_k1",
     * and separate aliases keep separate entries.
     */
    public static final String PUBLIC_KEY_PREF_KEY = "sp_key_public_key";
    public static final String PRIVATE_KEY_PREF_KEY = "sp_key_private_key";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Serves both as the Android keystore alias and as the suffix of the preference names, so both
     * storage paths key off the same value.
     */
    private final String keyAlias;
    /**
     * Parsed as an X500Name in buildCsr; a string not in that form makes CSR building fail with
     * code 3001.
     */
    private final String subjectName;
    private final SharedPreferences prefs;
    /**
     * Volatile so a key loaded on one thread is seen by others; only loadPrivateKey sets it, and
     * genKeyPair resets it to null.
     */
    private volatile PrivateKey cachedPrivateKey;

    public TicketGuardHelper(Context context, String keyAlias, String subjectName) {
        // These preferences are only written and read on the pre-M path; keystore keys never touch
        // them.
        prefs = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        this.keyAlias = keyAlias;
        this.subjectName = subjectName;
    }

    /**
     * 生成证书 subject 参考格式
     *
     * @param commonName       常用名
     * @param organizationUnit 组织单位
     * @param organization     组织
     * @param country          国家
     * @return subject 名
     */
    public static String formatSubject(String commonName, String organizationUnit, String organization,
            String country) {
        // A non-null proxy result means a patch supplied the value, and it is returned without
        // running the body; every method below except the constructor starts the same way.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{commonName, organizationUnit, organization, country}, null, changeQuickRedirect, true, "bf893783765ff7c851576cc0bf9a84f9");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // String.format renders null arguments as the text "null", so a missing field still yields
        // a subject string rather than an exception.
        return String.format(CERT_SUBJECT_FORMAT, commonName, organizationUnit, organization, country);
    }

    private String getPublicKeyPrefName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d1581c59291af7d4c30ae9be9d64f82e");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        return PUBLIC_KEY_PREF_KEY + "_" + keyAlias;
    }

    private String getPrivateKeyPrefName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "81723d5ed3c4071248054c5ea75fb4a2");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        return PRIVATE_KEY_PREF_KEY + "_" + keyAlias;
    }

    private static String encodeKey(Key key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, "32b6f35453198cf84ccf45f32438a061");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // getEncoded gives X.509 bytes for the public key and PKCS#8 bytes for the private key;
        // loadPrivateKey decodes with the same DEFAULT flag, so the text round-trips.
        return Base64.encodeToString(key.getEncoded(), Base64.DEFAULT);
    }

    /**
     * 创建 EC KeyPair
     * <p>
     * EC KeyPair 用于签名数据
     *
     * @return KeyPair
     */
    public KeyPair genKeyPair() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9acedff7907685633bae7dde30c8b4f0");
        if (proxyResult != null) {
            return (KeyPair) proxyResult.result;
        }
        // The start time is kept so that both the success and the failure report carry the elapsed
        // milliseconds.
        long start = System.currentTimeMillis();
        try {
            KeyPair keyPair;
            // On M and later the pair is created inside the Android keystore, so no key material
            // is written to preferences on this path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(EC_ALGORITHM, KEYSTORE_PROVIDER);
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_SIGN);
                // The key is limited to signing with a SHA-256 digest, which matches the
                // SHA256withECDSA used by sign and buildCsr.
                KeyGenParameterSpec spec = builder.setDigests(KeyProperties.DIGEST_SHA256).build();
                generator.initialize(spec);
                keyPair = generator.generateKeyPair();
            } else {
                // Below M the Bouncy Castle provider generates a 256-bit EC pair with a fresh
                // SecureRandom, and the pair must then be persisted by hand.
                KeyPairGenerator generator = KeyPairGenerator.getInstance(EC_ALGORITHM, BC_PROVIDER);
                generator.initialize(256, new SecureRandom());
                keyPair = generator.generateKeyPair();

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(getPublicKeyPrefName(), encodeKey(keyPair.getPublic()));
                editor.putString(getPrivateKeyPrefName(), encodeKey(keyPair.getPrivate()));
                // apply updates the in-memory preferences at once and writes to disk later, so a
                // following loadPrivateKey already sees the new key.
                editor.apply();
            }
            // Drops any key cached by loadPrivateKey, so the next load returns this new key rather
            // than the old one.
            cachedPrivateKey = null;
            TicketGuardManager.INSTANCE.log("生成 Key pair 成功");
            GuardReporter.reportGenKeyPair(getKeySecurityLevel(keyPair.getPrivate()), 0, null,
                    System.currentTimeMillis() - start);
            return keyPair;
        } catch (Throwable e) {
            TicketGuardManager.INSTANCE.log("生成 Key pair 失败, exception=" + Log.getStackTraceString(e));
            GuardReporter.reportGenKeyPair(0, -1, e, System.currentTimeMillis() - start);
            return null;
        }
    }

    /**
     * 加载 EC PrivateKey
     * <p>
     * EC PrivateKey 用于签名数据
     *
     * @return PrivateKey
     */
    public PrivateKey loadPrivateKey() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e2a15120ecd190c6f49353aeaa6e93ec");
        if (proxyResult != null) {
            return (PrivateKey) proxyResult.result;
        }
        // Only a successful load is cached, so after a failure the next call retries. genKeyPair
        // clears this cache, so the next call after regenerating loads the new key.
        if (cachedPrivateKey != null) {
            return cachedPrivateKey;
        }
        long start = System.currentTimeMillis();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyStore keyStore = KeyStore.getInstance(KEYSTORE_PROVIDER);
                // A keystore of this type must be loaded before use; a null parameter loads it
                // without an input stream.
                keyStore.load(null);
                // If no key was generated for this alias, getEntry returns null and the
                // dereference throws into the catch below, so the method returns null.
                KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyAlias, null);
                cachedPrivateKey = entry.getPrivateKey();
            } else {
                // Reads the Base64 PKCS#8 text saved by genKeyPair; a missing entry yields null,
                // decoding fails, and the catch handles it.
                String encodedString = prefs.getString(getPrivateKeyPrefName(), null);
                PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(encodedString, Base64.DEFAULT));
                KeyFactory keyFactory = KeyFactory.getInstance(EC_ALGORITHM);
                cachedPrivateKey = keyFactory.generatePrivate(keySpec);
            }
            TicketGuardManager.INSTANCE.log("load private key success");
            GuardReporter.reportLoadPrivateKey(getKeySecurityLevel(cachedPrivateKey), 0, null,
                    System.currentTimeMillis() - start, false);
        } catch (Exception e) {
            TicketGuardManager.INSTANCE.log("load private key error, exception=" + Log.getStackTraceString(e));
            // The cache is still null here, so getKeySecurityLevel catches the null dereference
            // and reports level 0 alongside code -1.
            GuardReporter.reportLoadPrivateKey(getKeySecurityLevel(cachedPrivateKey), -1, e,
                    System.currentTimeMillis() - start, false);
        }
        // Returns null on failure; because nothing was cached, the next call tries the load again.
        return cachedPrivateKey;
    }

    /**
     * 生成创建证书的请求
     *
     * @return 证书请求体
     */
    public String createCsr() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "472eeda94017b94e43272deb4502bf0f");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // Each call makes a fresh key pair, replaces the previous key for this alias and clears
        // the cache, so a CSR always carries a new public key.
        KeyPair keyPair = genKeyPair();
        return buildCsr(keyPair);
    }

    public String buildCsr(KeyPair keyPair) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keyPair}, this, changeQuickRedirect, false, "a3cae859a2e4e841b3245c28f545bf6c");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        }
        // A null pair is what genKeyPair returns on failure; it is reported as code 3000, kept
        // apart from build errors, which use 3001.
        if (keyPair == null) {
            TicketGuardManager.INSTANCE.log("生成 csr 失败, key pair为空");
            GuardReporter.reportCsr(3000, null);
            return null;
        }
        try {
            // The CSR is self-signed with the pair's private key, which on M and later is the
            // keystore-held key.
            ContentSigner contentSigner = new JcaContentSignerBuilder(SIGNATURE_ALGORITHM)
                    .build(keyPair.getPrivate());
            PKCS10CertificationRequestBuilder builder =
                    new JcaPKCS10CertificationRequestBuilder(new X500Name(subjectName),
                            keyPair.getPublic());

            // Requests a critical basicConstraints extension with the CA flag set, carried in the
            // CSR as a PKCS#9 extensionRequest attribute.
            ExtensionsGenerator extensionsGenerator = new ExtensionsGenerator();
            extensionsGenerator.addExtension(Extension.basicConstraints,
                    true, // critical
                    new BasicConstraints(true));
            builder.addAttribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
                    extensionsGenerator.generate());
            PKCS10CertificationRequest csr = builder.build(contentSigner);

            // The label becomes the PEM header and footer, e.g. "-----BEGIN CERTIFICATE
            // REQUEST-----".
            PemObject pemCsr = new PemObject("CERTIFICATE REQUEST", csr.getEncoded());
            StringWriter stringWriter = new StringWriter();
            PemWriter pemWriter = new PemWriter(stringWriter);
            pemWriter.writeObject(pemCsr);
            // PemWriter buffers its output, and closing it flushes the text into the StringWriter;
            // read the StringWriter earlier and the result could be empty.
            pemWriter.close();
            stringWriter.close();
            String content = stringWriter.toString();
            TicketGuardManager.INSTANCE.log("生成 csr 成功");
            GuardReporter.reportCsr(0, null);
            return content;
        } catch (Throwable e) {
            TicketGuardManager.INSTANCE.log("生成 csr 失败, exception=" + Log.getStackTraceString(e));
            // Any exception from signing, subject parsing or encoding is reported as code 3001 and
            // yields null.
            GuardReporter.reportCsr(3001, e);
            return null;
        }
    }

    public static int getKeySecurityLevel(PrivateKey privateKey) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{privateKey}, null, changeQuickRedirect, true, "17cf72f051a1121cd07dd9cdbb7692ae");
        if (proxyResult != null) {
            return (Integer) proxyResult.result;
        }
        // The level stays 0 when it cannot be found: below M, on any exception (including a null
        // key), or when a pre-S key is not in secure hardware.
        int SL = 0;
        Throwable th = null;
        try {
            KeyFactory factory = KeyFactory.getInstance(privateKey.getAlgorithm());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // KeyInfo describes keystore-backed keys; any failure to obtain it is caught below
                // and leaves the level at 0.
                KeyInfo keyInfo = factory.getKeySpec(privateKey, KeyInfo.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From S onward the platform reports the level directly; on M through R only
                    // the hardware flag is known, and it maps to 1.
                    SL = keyInfo.getSecurityLevel();
                } else if (keyInfo.isInsideSecureHardware()) {
                    SL = 1;
                }
            }
        } catch (Throwable e) {
            th = e;
        }
        // Reports on every call, so each genKeyPair and loadPrivateKey also sends a security-level
        // report with any exception caught here.
        GuardReporter.reportSecurityLevel(SL, th);
        return SL;
    }

    /**
     * 签名
     *
     * @param privateKey 私钥
     * @param data       待签名数据
     * @return 签名数据
     */
    @SneakyThrows
    public byte[] sign(PrivateKey privateKey, byte[] data) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{privateKey, data}, this, changeQuickRedirect, false, "bfa4dab0dcadbd56b78e4dc8d1c00b15");
        if (proxyResult != null) {
            return (byte[]) proxyResult.result;
        }
        try {
            // Uses the same SHA256withECDSA algorithm as the key spec and the CSR signer, so
            // signatures match the certified key.
            Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
            sig.initSign(privateKey);
            sig.update(data);
            return sig.sign();
        } catch (Throwable e) {
            TicketGuardManager.INSTANCE.log("sign: sign failed, exception=" + Log.getStackTraceString(e));
            // Rethrown after logging, so callers get the original exception; @SneakyThrows lets
            // checked ones pass without a throws clause.
            throw e;
        }
    }

}
