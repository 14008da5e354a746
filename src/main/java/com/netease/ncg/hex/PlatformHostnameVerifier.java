/*
 * Singleton hostname verifier that passes every check to the default HttpsURLConnection verifier.
 */
package com.netease.ncg.hex;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
   public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();

   /**
    * Read once, when the singleton is built; a default verifier set after that point is not seen.
    */
   private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

   private PlatformHostnameVerifier() {
   }

   @Override
   public final boolean verify(String hostname, SSLSession session) {
      return this.platformVerifier.verify(hostname, session);
   }
}
