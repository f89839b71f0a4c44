/*
 * Implements X509TrustManager with empty check methods, so they never throw and no client or
 * server certificate chain is rejected; getAcceptedIssuers returns an empty array.
 */
package com.ralvatra.xy.web;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * 该接口负责接收证书和验证远程主机的身份验证。
 * 信任所有证书，忽略安全问题。
 */
class TrustAllManager implements X509TrustManager {

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String s) {}

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String s) {}

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

}
