/*
 * Holds app-wide state: the login session, the server host list, cached startup info and the
 * registered main pages. signIn sends the stored phone number, the password and device details
 * through requestClient. On success, saveLoginInfo parses the newline-separated reply into fields,
 * and notifyPagesRefresh updates whichever pages are registered. startPolling fetches startup info
 * every five seconds and caches it in preferences, and getDomains turns that info into the host
 * list. Persistent values go through PrefStore, while session values live only in public fields
 * that pages read and write directly.
 */
package com.ralvatra.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.Settings;

import com.ralvatra.ui.ProjectsFragment;
import com.ralvatra.ui.HomeFragment;
import com.ralvatra.ui.MainActivity;
import com.ralvatra.ui.MineFragment;
import com.ralvatra.xy.web.BaseUrl;
import com.ralvatra.xy.web.ContentType;
import com.ralvatra.xy.web.DefaultHttpRequester;
import com.ralvatra.xy.web.ErrorType;
import com.ralvatra.xy.web.RequestMethod;
import com.ralvatra.xy.web.StatusCallback;
import com.ralvatra.xy.web.StringData;
import com.ralvatra.zctrs.CommonGetRequest;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResult;
import com.ralvatra.zctrs.CommonResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CommonApplication extends BaseApplication {
    static final String defaultDomain = "app.service-host.example";
    /**
     * Login reply kept for retryPendingSignIn, which passes it back through saveLoginInfo;
     * clearSession sets it to null.
     */
    public String pendingSignInfo;
    public boolean needUpdate;
    public String balance;
    public String inviteUrl;
    public boolean paySucceeded;
    public String projPrice;
    public String keyWord = "";
    public int resultCode;
    public String userName;
    public ProjectsFragment projectsPage;
    public HomeFragment homePage;
    public MineFragment minePage;
    public MainActivity mainActivity;
    public String account;
    public String userId;
    public String savedHost;
    /**
     * Shown as a tip when a request returns no result or a re-sign-in fails.
     */
    public String errorMessage = "网络请求超时，请重新登录";
    public String appId;
    public String projId = "";
    public String baseUrl;
    public int payLevel;
    public int retryCount = 0;
    public String errorText = "";
    public String number;
    public boolean flagRegistered;
    public boolean flagVerified;
    public CommonGetRequest requestClient;
    /**
     * Reused by every getDomains call, so a list returned earlier changes when getDomains runs
     * again.
     */
    private final List<String> domains = new ArrayList<>();
    public String initInfo;
    /**
     * Assigned by startPolling and cancelled by the first fetch that returns data.
     */
    private CountDownTimer pollTimer;
    public String inviteCode;

    public CommonApplication() {
        this.requestClient = new CommonGetRequest();
        // BaseUrl starts out pointing at the default host until setServerHost is called again.
        setServerHost(defaultDomain);
    }

    public String readPref(String key) {
        // A missing key reads as an empty string, not null.
        return (String) new PrefStore(this).getPref(key, "");
    }

    public String buildDeviceInfo(String account, String device) {
        // Builds five newline-separated lines: account, the second argument, device brand,
        // ANDROID_ID and version code; signIn passes the stored password as the second argument.
        return account + '\n' + device + '\n' + Build.BRAND + '\n' + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) + '\n' + getVersionCode();
    }

    public String joinLines(String... args) {
        StringBuilder group = new StringBuilder();
        for (String arg : args) {
            group.append(arg);
            group.append('\n');
        }
        // trim drops the last separator and any outer whitespace; for example, joinLines("a", "b")
        // gives a, newline, b, and no arguments give an empty string.
        return group.toString().trim();
    }

    public void signIn(final StatusCallback callback) {
        // A null result and an error result both end in onFailure; only a successful reply is
        // parsed, and its getR value must be a String.
        CommonResultListener trsResultListener = result -> {
            if (result == null) {
                callback.onFailure();
                return;
            }
            if (result.errorOccurred()) {
                callback.onFailure();
                return;
            }
            saveLoginInfo((String) result.getR());
            callback.onSuccess();
        };
        // The phone number read here is lowercased by getPhoneNo.
        this.requestClient.fetch(new CommonParam().setTrsCode("signIn").setP(buildDeviceInfo(getPhoneNo(), getPassword())), trsResultListener);
    }

    public void signInAsync(final CommonResultListener listener) {
        signIn(new StatusCallback() {
            @Override
            public void onSuccess() {
                // Success is reported as an empty CommonResult and failure as one carrying the
                // exception from ErrorType.UNKNOWN_EXCEPTION, so listeners get no detail on why
                // sign-in failed.
                listener.onResult(new CommonResult());
            }

            @Override
            public void onFailure() {
                CommonResult trsResult = new CommonResult();
                trsResult.setException(ErrorType.UNKNOWN_EXCEPTION.getException());
                listener.onResult(trsResult);
            }
        });
    }

    /**
     * The server marks an expired session with the message "+" or " ".
     */
    public boolean isTokenInvalid(CommonResult result) {
        // A null result is not treated as an expired session.
        if (result == null) {
            return false;
        }
        if (result.errorOccurred()) {
            // Only those two exact messages count; any other error returns false.
            if (result.getException().getMessage() != null && (result.getException().getMessage().equals("+") || result.getException().getMessage().equals(" "))) {
                return true;
            }
        }
        return false;
    }

    public void clearSession() {
        this.userId = null;
        this.account = null;
        // Other login fields, such as userName, balance and inviteUrl, keep their values.
        this.pendingSignInfo = null;
    }

    public void saveLoginInfo(String payload) {
        String[] fields = payload.split("\n");
        this.account = getPhoneNo();
        this.userId = fields[0];
        this.userName = fields[1];
        this.baseUrl = fields[2];
        this.inviteCode = fields[3];
        String tabValue = fields[4].split("\t")[1];
        if (fields[5].split("\t")[1] != null) {
        }
        // For example, baseUrl B and inviteCode C give B + "inviteToDl.html?inviteCode=" + C.
        this.inviteUrl = this.baseUrl + "inviteToDl.html?inviteCode=" + this.inviteCode;
        this.balance = fields[8];
        // Both flags are true only for exactly "Y"; anything else, including "y", gives false.
        this.flagRegistered = "Y".equals(fields[9]);
        this.flagVerified = "Y".equals(fields[10]);
        if ("Y".equals(fields[11])) {
        }
        // Registered pages are refreshed only after all fields are set.
        notifyPagesRefresh();
    }

    public void writePref(String key, String value) {
        new PrefStore(this).putPref(key, value);
    }

    /**
     * The default host followed by the hosts from the init info, which is cleaned,
     * reversed and split on '#'.
     */
    public List<String> getDomains() {
        // The default host always comes first, and hosts from the info follow in split order.
        this.domains.clear();
        this.domains.add(defaultDomain);
        String info = this.initInfo;
        // Falls back to the copy cached in preferences when nothing has been fetched in this run.
        if (StringUtils.isEmpty(info)) {
            info = getCachedInitInfo();
        }
        if (StringUtils.isNotEmpty(info)) {
            // The characters &, @ and * become dots; dashes, brackets, single and double quotes,
            // angle brackets, spaces, commas, slashes, braces and question marks are deleted.
            String normalized = info.replaceAll("&", ".").replaceAll("@", ".").replaceAll("\\*", ".").replaceAll("-", "").replaceAll("\\[", "").replaceAll("]", "").replaceAll("'", "").replaceAll("<", "").replaceAll(">", "").replaceAll(" ", "").replaceAll(",", "").replaceAll("/", "").replaceAll("\\{", "").replaceAll("\\}", "").replaceAll("\"", "").replaceAll("\\?", "").trim();
            // For example, the normalized text "a.b#c" reverses to "c#b.a" and yields the hosts
            // "c" and "b.a"; split drops trailing empty pieces but keeps a leading one.
            String[] parts = new StringBuilder(normalized).reverse().toString().split("#");
            Collections.addAll(this.domains, parts);
        }
        return this.domains;
    }

    public void removePref(String key) {
        new PrefStore(this).removePref(key);
    }

    String getCachedInitInfo() {
        return readPref("myjiemakeyInitInfos");
    }

    public void setPassword(String password) {
        writePref("password", password);
    }

    public String getPassword() {
        return (String) new PrefStore(this).getPref("password", "");
    }

    public void setPhoneNo(String phone) {
        new PrefStore(this).putPref("phoneNo", phone);
    }

    public String getPhoneNo() {
        // Stored as given but always returned lowercased.
        return readPref("phoneNo").toLowerCase();
    }

    public void setServerHost(String addr) {
        BaseUrl.setBaseUrl("https://" + addr + "/zc/");
    }

    public int getVersionCode() {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    void saveInitInfo(String info) {
        writePref("myjiemakeyInitInfos", info);
    }

    public String urlEncode(String str) {
        try {
            // Returns null only if UTF-8 is unsupported, which the Java platform rules out.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the init info every 5 seconds until one fetch succeeds.
     */
    public void startPolling() {
        fetchInitInfo();
        // The huge duration keeps onTick firing every 5000 ms until cancel is called, so onFinish
        // never matters.
        this.pollTimer = new CountDownTimer(9999999999999999L, 5000L) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                fetchInitInfo();
            }
        };
        this.pollTimer.start();
    }

    void fetchInitInfo() {
        DefaultHttpRequester requester = new DefaultHttpRequester();
        requester.request("https://config-host.example/i", new HashMap<>(), RequestMethod.GET, ContentType.PLAIN, (StringData data) -> {
            // No data, or empty data, keeps the cached copy and leaves polling running.
            if ((data == null) || StringUtils.isEmpty(data.getData())) {
                initInfo = getCachedInitInfo();
                return;
            }

            initInfo = data.getData();
            saveInitInfo(initInfo);
            // pollTimer is null if this reply arrives before startPolling assigns the timer.
            if (pollTimer != null) {
                pollTimer.cancel();
            }
        });
    }

    public void retryPendingSignIn() {
        // Nothing happens when no login reply is pending.
        if (StringUtils.isEmpty(this.pendingSignInfo)) {
            return;
        }
        saveLoginInfo(this.pendingSignInfo);
    }

    public void closeActivities() {
        // Only the registered main activity is finished.
        if (this.mainActivity != null) {
            this.mainActivity.finish();
        }
    }

    public void notifyPagesRefresh() {
        // Each page is refreshed only when registered, in the order home, mine, projects.
        HomeFragment homePage = this.homePage;
        if (homePage != null) {
            homePage.onRefresh();
        }
        MineFragment minePage = this.minePage;
        if (minePage != null) {
            minePage.refreshAccountInfo();
        }
        ProjectsFragment projectsPage = this.projectsPage;
        if (projectsPage != null) {
            projectsPage.refreshProject();
        }
    }
}
