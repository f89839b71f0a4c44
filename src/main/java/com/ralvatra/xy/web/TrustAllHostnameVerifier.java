/*
 * Accepts any host name: verify returns true whatever the name and session hold, without reading
 * either.
 */
package com.ralvatra.xy.web;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * 该接口负责主机名验证及主机名错误的相应处理，
 * 当远程主机无法进行身份验证，调用该接口进行验证。
 * 信任所有主机身份，忽略一切异常。
 */
class TrustAllHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String s, SSLSession sslSession) {
        return true;
    }
}
