package com.ralvatra.xy.web;

import c.l;
import c.m;
import c.s;
import c.v;
import c.y;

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

    /**
     * The client is static and is rebuilt each time a subclass instance is created.
     */
    protected static v client;
    protected static y.b_2 requestBuilder;

    /**
     * Cookie管理：发送请求前取出该主机已保存的cookie，
     * 收到响应时保存服务器返回的cookie。
     */
    private static final m cookieJar = new m() {

        // Cookies are stored per host, so all paths on one host share the same list.
        private final ConcurrentHashMap<String, List<l>> cookieStore
                = new ConcurrentHashMap<>();

        /**
         * 保存响应中的cookie，同名的旧cookie被替换
         * @param httpUrl 请求的网址
         * @param cookies 服务器返回的cookie
         */
        @Override
        public void a(s httpUrl, List<l> cookies) {
            if (cookies == null) {
                return;
            }
            List<l> cookiesList = cookieStore.get(httpUrl.g());
            if (cookiesList == null) {
                cookiesList = new ArrayList<>();
            } else {
                // The index is stepped back after each removal so the element that shifts into
                // that slot is still checked.
                for (int i = 0; i < cookiesList.size(); i ++) {
                    l old = cookiesList.get(i);
                    for (l n : cookies) {
                        if (n.a().equals(old.a())) {
                            cookiesList.remove(old);
                            --i;
                            break;
                        }
                    }
                }
            }
            // The new cookies are added after the old ones with the same name have been removed,
            // which leaves one copy of each name.
            cookiesList.addAll(cookies);
            cookieStore.put(httpUrl.g(), cookiesList);
        }

        /**
         * 加载该主机已保存的cookie
         * @param httpUrl 将发送请求的网址
         * @return 已保存的cookie，没有时返回空列表
         */
        @Override
        public List<l> a(s httpUrl) {

            List<l> cookieList = cookieStore.get(httpUrl.g());

            // Returns the stored list itself, not a copy.
            return cookieList == null
                    ? new ArrayList<l>()
                    : cookieList;
        }
    };

    private static X509TrustManager trustManager;

    static {

        // Runs once per class load, before any instance code runs, so the instance block can use
        // trustManager.
        if (trustManager == null) {
            trustManager = systemTrustManager();
        }

        if (requestBuilder == null) {
            requestBuilder = new y.b_2();
        }

    }

    /**
     * 获取系统默认的证书信任管理器
     */
    private static X509TrustManager systemTrustManager() {
        // Initialising with a null KeyStore uses the platform's default trust store.
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    {

        // If setting up TLS fails, factory stays null and is still passed to the builder.
        SSLContext sslContext = null;
        SSLSocketFactory factory = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            factory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        v.b_2 builder = new v.b_2();

        builder.a(cookieJar);

        // All three timeouts are 30 seconds.
        builder.b(30, TimeUnit.SECONDS);
        builder.c(30, TimeUnit.SECONDS);
        builder.a(30, TimeUnit.SECONDS);

        builder.a(false);
        builder.b(false);

        builder.a(factory, trustManager);

        client = builder.a();

    }

}
