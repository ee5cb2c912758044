/*
 * Builds an OkHttpClient whose TLS layer accepts any server certificate chain and any host name. A
 * trust manager with empty check methods is installed in a TLS SSLContext, and OkHttp gets that
 * same manager together with the context's socket factory. A host name verifier that returns true
 * replaces name matching. Any exception from creating or initialising the SSLContext is rethrown
 * unchecked.
 */
package com.galdanex.appmobileatentus.sync.http_client;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpClientBuilder {

    /**
     * Client that trusts every certificate and host name (no TLS checks).
     */
    public OkHttpClient getUnsafeOkHttpClient() {
        try {
            X509TrustManager trustAllManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[]{};
                }
            };

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAllManager}, new SecureRandom());

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAllManager)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
