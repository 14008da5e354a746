package com.netease.ncg.hex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Delegates to the platform default verifier, which is read once when the singleton is created. A
 * default installed later is not used.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
   public static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();

   private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

   private AcceptAllHostnameVerifier() {
   }

   @Override
   public final boolean verify(String hostname, SSLSession session) {
      return this.platformVerifier.verify(hostname, session);
   }
}
