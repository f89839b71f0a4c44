/*
 * Robolectric unit tests of rules spread through the app. They cover the domain list built from
 * stored init info, parsing of the login reply, escape encoding, tip wording for network errors
 * and how one tip replaces another. They also cover CommonParam line splitting, the HTTP layer's
 * cookie jar, query building, concurrent request building, transport errors, PrefStore value types
 * and PageSupport result handling. All tests share the one application from RuntimeEnvironment.
 * The HTTP tests construct DefaultHttpRequester, or call AppHost.backend(), before touching the
 * network classes.
 */
package com.ralvatra.xy.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.ralvatra.AppHost;
import com.ralvatra.base.BaseListener;
import com.ralvatra.base.CommonApplication;
import com.ralvatra.base.PageSupport;
import com.ralvatra.base.PrefStore;
import com.ralvatra.ui.MainActivity;
import com.ralvatra.ui.PayChannelActivity;
import com.ralvatra.ui.SignInActivity;
import com.ralvatra.zctrs.CommonGetRequest;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private final CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();

    /**
     * The default domain always comes first. A stored pref of "moc.x" is reversed to give "x.com".
     * Once initInfo is set, x.com is gone, so initInfo is used in place of the pref. Its text is
     * reversed, and the marks between words become dots or separators: "moc*b@ipa" becomes
     * "api.b.com".
     */
    @Test
    public void domainsAreTheDefaultThenTheCleanedReversedInitInfo() {
        assertEquals(List.of("app.service-host.example"), app.getDomains());
        app.writePref("myjiemakeyInitInfos", "moc.x");
        assertEquals(List.of("app.service-host.example", "x.com"), app.getDomains());
        app.initInfo = "{moc*b@ipa # [moc&a-]}";
        assertEquals(List.of("app.service-host.example", "a.com", "api.b.com"), app.getDomains());
    }

    @Test
    public void loginInfoFillsTheAccount() {
        app.setPhoneNo("13900000000");
        // The reply is newline-separated fields. The invite URL is the third field plus
        // "inviteToDl.html?inviteCode=" and the fourth field. The balance is taken from the "3.50"
        // field, and the Y and N fields set the registered and verified flags. account comes from
        // the phone set before the call, not from the reply.
        app.saveLoginInfo("7\nann\nhttp://h/zc/\nabc\nlevel\t1\nnotice\t2\n-\n-\n3.50\nY\nN\nN");
        assertEquals("13900000000", app.account);
        assertEquals("7", app.userId);
        assertEquals("ann", app.userName);
        assertEquals("http://h/zc/inviteToDl.html?inviteCode=abc", app.inviteUrl);
        assertEquals("3.50", app.balance);
        assertTrue(app.flagRegistered);
        assertFalse(app.flagVerified);
    }

    @Test
    public void escapeEncodingKeepsLettersAndDigits() {
        // Letters and digits are kept as they are. A space becomes %20, a newline %0a with
        // lower-case hex, a non-ASCII character %uXXXX, and '%' becomes %25.
        assertEquals("aZ9%20%0a%u4e2d%25", PayChannelActivity.urlEncode("aZ9 \n中%"));
    }

    @Test
    public void tipsTurnNetworkErrorsIntoPlainWords() throws Exception {
        AppHost.signIn();
        SignInActivity activity = AppHost.start(new Intent(app, SignInActivity.class));
        // Pairs of raw error text and the tip each one must become. Plain messages such as "余额不足"
        // pass through unchanged.
        String[][] tips = {
                {"Failed to connect to x/1.2.3.4", "服务器未响应，连接超时！"},
                {"Unable to resolve host x", "数据请求发生了错误，请稍后重试"},
                {"timeout", "连接超时，请稍后重试"},
                {"未知错误", "数据请求发生了错误，请稍后重试"},
                {"failed to connect to backend.example", "请检查您的网络连接"},
                {"余额不足", "余额不足"}};
        for (String[] tip : tips) {
            activity.showTips(tip[0]);
            AppHost.await(() -> tip[1].equals(AppHost.latestTip()));
        }
        AppHost.start(new Intent(app, MainActivity.class));
        AppHost.await(() -> app.homePage != null);
        // The same lower-case connect failure that the sign-in page words as a network check
        // becomes a server-timeout tip on the home page.
        app.homePage.showTipShort("failed to connect to backend.example");
        AppHost.await(() -> "服务器未响应，连接超时！".equals(AppHost.latestTip()));
    }

    @Test
    public void aNewTipClosesTheOneBeforeAndKeepsItsWholeTime() throws Exception {
        AppHost.signIn();
        SignInActivity activity = AppHost.start(new Intent(app, SignInActivity.class));
        AppHost.start(new Intent(app, MainActivity.class));
        AppHost.await(() -> app.homePage != null);
        // Both tip paths are checked the same way. Tip "a" is shown, then "b" 1500 ms later. "a"
        // must close, and "b" must still show 1000 ms after that, so its duration runs from its
        // own start.
        for (Consumer<String> page : List.<Consumer<String>>of(activity::showTips, app.homePage::showTipShort)) {
            page.accept("a");
            AppHost.await(() -> "a".equals(AppHost.latestTip()));
            PopupWindow first = shadowOf(app).getLatestPopupWindow();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            page.accept("b");
            AppHost.await(() -> "b".equals(AppHost.latestTip()));
            assertFalse(first.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        }
    }

    @Test
    public void emptyPLeavesNoLines() {
        CommonParam param = new CommonParam().setP("a\nb");
        assertArrayEquals(new String[]{"a", "b"}, param.ps);
        param.setP("");
        // An empty P leaves ps null, not an array holding one empty string.
        assertNull(param.ps);
    }

    @Test
    public void cookiesOfANameAreReplacedPerHost() throws Exception {
        new DefaultHttpRequester();
        // The jar is a static field read by reflection after a DefaultHttpRequester has been
        // constructed.
        Field field = HttpClientBase.class.getDeclaredField("cookieJar");
        field.setAccessible(true);
        CookieJar jar = (CookieJar) field.get(null);
        HttpUrl url = HttpUrl.get("http://jar.example/a");
        jar.saveFromResponse(url, Arrays.asList(cookie("a", "1"), cookie("b", "2")));
        jar.saveFromResponse(url, List.of(cookie("a", "3")));
        // Saving "a" again replaces a=1 and puts the new cookie after b. A domain cookie also
        // applies to other paths on the same host, and none are sent to another host.
        assertEquals("[b=2, a=3]", names(jar.loadForRequest(HttpUrl.get("http://jar.example/other"))));
        assertEquals("[]", names(jar.loadForRequest(HttpUrl.get("http://other.example/"))));
    }

    private static Cookie cookie(String name, String value) {
        return new Cookie.Builder().name(name).value(value).domain("jar.example").build();
    }

    private static String names(List<Cookie> cookies) {
        return cookies.stream().map(c -> c.name() + "=" + c.value()).toList().toString();
    }

    @Test
    public void getParamsGoIntoTheQuery() {
        new DefaultHttpRequester();
        Map<String, String> params = new LinkedHashMap<>();
        params.put(" a ", " 1 ");
        params.put("b", "2");
        // Keys and values are trimmed, and the order of insertion is kept in the query.
        assertEquals("http://q.example/p?a=1&b=2",
                RequestHelper.buildRequest("http://q.example/p", params, RequestMethod.GET, ContentType.PLAIN).request().url().toString());
        params.put("c", "x &=#y");
        HttpUrl url = RequestHelper.buildRequest("http://q.example/p", params, RequestMethod.GET, ContentType.PLAIN).request().url();
        // Space, '&', '=' and '#' are encoded, so the value survives as one parameter and the
        // count stays 3.
        assertEquals("x &=#y", url.queryParameter("c"));
        assertEquals(3, url.querySize());
    }

    @Test
    public void requestsBuiltAtOnceKeepTheirOwnMethodAndUrl() throws Exception {
        new DefaultHttpRequester();
        ExecutorService pool = Executors.newFixedThreadPool(2);
        // Two threads each build 5000 requests with different methods and paths. A request that
        // came out with the other thread's method or path would mean the builds interfere.
        List<Future<Boolean>> runs = pool.invokeAll(List.of(() -> buildsKeep(RequestMethod.GET), () -> buildsKeep(RequestMethod.POST)));
        pool.shutdown();
        for (Future<Boolean> run : runs) {
            assertTrue(run.get());
        }
    }

    private static boolean buildsKeep(RequestMethod method) {
        for (int i = 0; i < 5000; i++) {
            Request request = RequestHelper.buildRequest("http://q.example/" + method, Map.of("a", "1"), method, ContentType.FORM).request();
            if (!request.method().equals(method.name()) || !request.url().encodedPath().equals("/" + method)) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void transportErrorsComeBackAsResultsOfTheResultClass() throws Exception {
        AppHost.backend();
        CommonGetRequest request = new CommonGetRequest();
        assertEquals(CommonResult.class, request.resultClass);
        // Port 1 on localhost is unreachable, which must yield an error result rather than a
        // thrown exception.
        BaseUrl.setBaseUrl("http://localhost:1/");
        assertTrue(fetch(request).errorOccurred());
        // A missing path on the real host comes back as the message "URL错误".
        BaseUrl.setBaseUrl("https://app.service-host.example/missing/");
        assertEquals("URL错误", fetch(request).getException().getMessage());
    }

    private static CommonResult fetch(CommonGetRequest request) {
        AtomicReference<CommonResult> result = new AtomicReference<>();
        request.fetch(new CommonParam().setTrsCode("getProjs").setP("网"), result::set);
        AppHost.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void prefsKeepTheirTypes() {
        PrefStore store = new PrefStore(app);
        // Each row holds a key, a value of one type and a default of the same type, and the value
        // must come back with that type.
        Object[][] values = {{"s", "x", ""}, {"i", 3, 0}, {"z", true, false}, {"f", 1.5f, 0f}, {"l", 9L, 0L}};
        for (Object[] value : values) {
            store.putPref((String) value[0], value[1]);
            assertEquals(value[1], store.getPref((String) value[0], value[2]));
        }
        store.putPref("o", new StringBuilder("sb"));
        // A value of another type is stored as its string form.
        assertEquals("sb", store.getPref("o", null));
        store.removePref("s");
        assertEquals("gone", store.getPref("s", "gone"));
    }

    @Test
    public void onlyTheBackResultIsHandledByThePage() {
        // Only a listener whose value is "Back" counts as handled. Any other value, or no
        // listener, returns false, even with a null page.
        assertTrue(PageSupport.handlePageResult(null, new BaseListener().setValue("Back")));
        assertFalse(PageSupport.handlePageResult(null, new BaseListener().setValue("13800138000")));
        assertFalse(PageSupport.handlePageResult(null, null));
    }
}
