/*
 * Registers a JCA provider named AndroidKeyStore whose EC key pair generator and key store share
 * one static alias map. A caller initialises Generator with a KeyGenParameterSpec to set the
 * alias. generateKeyPair then builds a P-256 pair with Bouncy Castle, wraps the public key in a
 * self-signed certificate and stores the private key and certificate under that alias. Store
 * answers lookups, alias listing and deletion from the same map. install must run before any
 * getInstance call that names AndroidKeyStore.
 */
package jaldalix.optional.aweme;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.security.keystore.KeyGenParameterSpec;

/**
 * Stand-in for the device's AndroidKeyStore (absent under Robolectric): EC keys generated under an
 * alias and kept in memory.
 */
public final class KeyStoreStandIn extends Provider {
    /**
     * Maps each alias to its entry and is shared by every Generator and Store object, since the
     * JCA builds a fresh Spi object for each getInstance call. The concurrent map keeps puts and
     * reads consistent across threads, and it rejects null aliases.
     */
    static final Map<String, KeyStore.PrivateKeyEntry> ENTRIES = new ConcurrentHashMap<>();

    private KeyStoreStandIn() {
        super("AndroidKeyStore", "1.0", "in-memory stand-in");
        // The JCA looks these class names up and builds them reflectively with public no-argument
        // constructors, which is why both Spi classes are public static nested classes.
        put("KeyPairGenerator.EC", Generator.class.getName());
        put("KeyStore.AndroidKeyStore", Store.class.getName());
    }

    public static void install() {
        // The name check means repeated calls, such as one per test setUp, add the provider only
        // once; addProvider places it at the lowest preference.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new KeyStoreStandIn());
        }
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String alias;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("needs a KeyGenParameterSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Any other spec type fails here with ClassCastException. The alias must be set before
            // generateKeyPair: without it, the map rejects the null key and the error surfaces as
            // an IllegalStateException.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // Key material comes from Bouncy Castle on the named curve secp256r1, so the pair
                // is an ordinary software EC key.
                KeyPairGenerator g = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
                g.initialize(new ECGenParameterSpec("secp256r1"));
                KeyPair pair = g.generateKeyPair();
                X500Name name = new X500Name("CN=" + alias);
                // The certificate is self-signed: issuer and subject are both CN=<alias>, the
                // serial is 1, and it is valid from the epoch until one day after now (86,400,000
                // ms = 24 × 60 × 60 × 1000). It is signed with SHA256withECDSA by the new private
                // key.
                Certificate cert = new JcaX509CertificateConverter().getCertificate(
                        new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(0),
                                new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
                                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
                // Generating again under the same alias replaces the earlier entry.
                ENTRIES.put(alias, new KeyStore.PrivateKeyEntry(pair.getPrivate(), new Certificate[]{cert}));
                return pair;
            } catch (Exception e) {
                // Checked failures from generation, certificate building or signing are rethrown
                // unchecked, because generateKeyPair declares no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter p) {
            return ENTRIES.get(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            // Every stored entry is a private-key entry, so key, chain and certificate lookups all
            // read the same record and return null for an unknown alias.
            return e == null ? null : e.getPrivateKey();
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificateChain();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyStore.PrivateKeyEntry e = ENTRIES.get(alias);
            return e == null ? null : e.getCertificate();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the live key set of the concurrent map, which does not throw if entries
            // change during enumeration.
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
        }

        /**
         * Does nothing, so that KeyStore.load(null) succeeds. KeyStore refuses lookups until load
         * has been called, and the contents live only in the map.
         */
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }
    }
}
