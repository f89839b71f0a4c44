/*
 * Builds the OkHttpClient that RequestHelper and DefaultHttpRequester use, kept in one static
 * field. Each instance creation runs the instance initializer, which builds a new client and
 * replaces that field. The cookie jar and trust manager are static and shared by every client
 * built. Clients keep cookies per host in memory, use 30-second timeouts, follow no redirects and
 * check TLS certificates with the platform's default trust manager.
 */
package com.ralvatra.xy.web;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public abstract class HttpClientBase {

    protected static OkHttpClient client;

    /**
     * Cookie管理：发送请求前取出该主机已保存的cookie，
     * 收到响应时保存服务器返回的cookie。
     */
    private static final CookieJar cookieJar = new CookieJar() {

        // Keyed by host name only, so cookies are not kept apart by path or port.
        private final ConcurrentHashMap<String, List<Cookie>> cookieStore
                = new ConcurrentHashMap<>();

        /**
         * 保存响应中的cookie，同名的旧cookie被替换
         * @param httpUrl 请求的网址
         * @param cookies 服务器返回的cookie
         */
        @Override
        public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
            if (cookies == null) {
                return;
            }
            // For example, stored [a=1, b=2] and a response with [b=3] end as [a=1, b=3]: old
            // cookies sharing a name with any new cookie are removed, then all new cookies are
            // appended.
            List<Cookie> cookiesList = cookieStore.get(httpUrl.host());
            if (cookiesList == null) {
                cookiesList = new ArrayList<>();
            } else {
                // A copy is changed and put back, so a request reading the stored list meanwhile
                // isn't disturbed.
                cookiesList = new ArrayList<>(cookiesList);
                for (int i = 0; i < cookiesList.size(); i ++) {
                    Cookie old = cookiesList.get(i);
                    for (Cookie n : cookies) {
                        if (n.name().equals(old.name())) {
                            cookiesList.remove(old);
                            // Stepping i back after a removal makes the loop check the element
                            // that shifted into slot i.
                            --i;
                            break;
                        }
                    }
                }
            }
            cookiesList.addAll(cookies);
            cookieStore.put(httpUrl.host(), cookiesList);
        }

        /**
         * 加载该主机已保存的cookie
         * @param httpUrl 将发送请求的网址
         * @return 已保存的cookie，没有时返回空列表
         */
        @Override
        public List<Cookie> loadForRequest(HttpUrl httpUrl) {

            List<Cookie> cookieList = cookieStore.get(httpUrl.host());

            // The stored list itself is returned; a host with nothing stored gets a new empty
            // list.
            return cookieList == null
                    ? new ArrayList<Cookie>()
                    : cookieList;
        }
    };

    private static X509TrustManager trustManager;

    static {

        // The field is still null when the class loads, so the system trust manager is looked up
        // once, before any instance initializer runs.
        if (trustManager == null) {
            trustManager = systemTrustManager();
        }

    }

    /**
     * 获取系统默认的证书信任管理器
     */
    private static X509TrustManager systemTrustManager() {
        try {
            // Initialising with a null KeyStore makes the factory use the default certificate
            // authorities; the first X509TrustManager it returns is used.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            // Failures are rethrown unchecked, so loading the class fails instead of leaving
            // trustManager null.
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    {

        SSLContext sslContext = null;
        SSLSocketFactory factory = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // The null key manager array means no client certificate is offered.
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // Every client gets the one static cookie jar, so cookies saved through one client are
        // sent by the next.
        builder.cookieJar(cookieJar);

        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);

        // With redirects off, a 3xx response reaches the caller as unsuccessful, which
        // DefaultHttpRequester reports as an unknown error.
        builder.followSslRedirects(false);
        builder.followRedirects(false);

        builder.sslSocketFactory(factory, trustManager);

        client = builder.build();

    }

}
