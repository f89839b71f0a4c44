/*
 * Robolectric tests that drive the app's account and main-page flows against BackendStub through
 * AppHost. They cover launch, sign-in, sign-up with captcha, the main tabs, the banner and
 * notices, the mine page, sign-out, and sign-in again after an expired session. Helpers start
 * activities, type into fields, click, and wait for dialogs or started intents; call sends one raw
 * request. Every reply arrives asynchronously, so each check waits through AppHost.await, which
 * runs the main looper until its condition holds.
 */
package com.ralvatra.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ralvatra.AppHost;
import com.ralvatra.base.CommonApplication;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private static CommonApplication app() {
        return (CommonApplication) RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T start(Class<T> type) {
        return AppHost.start(new Intent(app(), type));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * AppHost.backend runs first so the stub is listening and the proxy is set before the page
     * sends anything. The page is returned right after the click, without waiting for the reply.
     */
    private static Activity signInPage(String account, String password) throws Exception {
        AppHost.backend();
        Activity signIn = start(SignInActivity.class);
        type(signIn, R.id.phoneNoEditText, account);
        type(signIn, R.id.passwordEditText, password);
        signIn.findViewById(R.id.signInButton).performClick();
        return signIn;
    }

    /**
     * Waits until any alert dialog has been shown and returns its shadow, so its title and message
     * can be read.
     */
    private static ShadowAlertDialog awaitDialog() {
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Signs in through app.signIn rather than through the sign-in page, then opens MainActivity
     * directly.
     */
    private static MainActivity signedInMain() throws Exception {
        AppHost.signIn();
        return start(MainActivity.class);
    }

    /**
     * Idles the main looper for 100 ms and then pops the intent the click started; the result is
     * null if nothing was started by then.
     */
    private static Intent clickForIntent(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Sends one request through app.requestClient and waits, at most AppHost.await's ten seconds,
     * for the callback to store the reply.
     */
    private static CommonResult call(String trsCode, String p) {
        AtomicReference<CommonResult> result = new AtomicReference<>();
        app().requestClient.fetch(new CommonParam().setTrsCode(trsCode).setP(p), result::set);
        AppHost.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void launchShowsVersionThenSignInAndFallsBackToCachedInitInfo() throws Exception {
        AppHost.backend();
        Context context = app();
        // Written under the init-info pref key before launch; the last step waits until
        // app.initInfo holds exactly this cached value.
        String cached = "elpmaxe.tsoh-ymmud#";
        app().writePref("myjiemakeyInitInfos", cached);
        Activity splash = AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        assertTrue(splash instanceof SplashActivity);
        String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        assertEquals("v" + versionName, text(splash, R.id.versionTextView));
        assertTrue(AppHost.next(splash) instanceof SignInActivity);
        AppHost.await(() -> cached.equals(app().initInfo));
    }

    @Test
    public void goodAccountThroughSplashStartsMain() throws Exception {
        AppHost.backend();
        Context context = app();
        Activity splash = AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity signIn = AppHost.next(splash);
        type(signIn, R.id.phoneNoEditText, AppHost.ACCOUNT);
        type(signIn, R.id.passwordEditText, AppHost.PASSWORD);
        signIn.findViewById(R.id.signInButton).performClick();
        // The splash screen started sign-in for a result, so that result is handed back by hand;
        // the splash then starts MainActivity and finishes itself.
        AppHost.deliverResult(splash, signIn);
        assertTrue(AppHost.next(splash) instanceof MainActivity);
        assertTrue(splash.isFinishing());
        assertEquals(AppHost.ACCOUNT, app().account);
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        Activity signIn = signInPage(AppHost.ACCOUNT, "wrong-password");
        ShadowAlertDialog dialog = awaitDialog();
        assertEquals("登录失败", dialog.getTitle().toString());
        assertEquals("账号或密码错误", dialog.getMessage().toString());
        assertFalse(signIn.isFinishing());
        assertNull(app().account);
        app().setPhoneNo(AppHost.ACCOUNT);
        app().setPassword("wrong-password");
        // The same wrong credentials sent through signInAsync must also give a result with
        // errorOccurred.
        AtomicReference<CommonResult> again = new AtomicReference<>();
        app().signInAsync(again::set);
        AppHost.await(() -> again.get() != null);
        assertTrue(again.get().errorOccurred());
    }

    @Test
    public void emptyFieldsTip() throws Exception {
        // Each call opens a fresh SignInActivity, and each tip is read from the latest popup.
        signInPage("", AppHost.PASSWORD);
        AppHost.await(() -> "请输入账号".equals(AppHost.latestTip()));
        signInPage(AppHost.ACCOUNT, "");
        AppHost.await(() -> "请输入密码".equals(AppHost.latestTip()));
    }

    private static Activity signUpFrom(Activity signIn) {
        signIn.findViewById(R.id.newAccountTextView).performClick();
        Activity signUp = AppHost.next(signIn);
        assertTrue(signUp instanceof SignUpActivity);
        ImageView captcha = signUp.findViewById(R.id.captchaImageView);
        // The captcha bitmap must be loaded first, because the test types backend().lastCaptcha(),
        // the code the stub issued for that image.
        AppHost.await(() -> captcha.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) captcha.getDrawable()).getBitmap() != null);
        return signUp;
    }

    @Test
    public void signUpHandsNewPhoneBack() throws Exception {
        AppHost.backend();
        Activity signIn = start(SignInActivity.class);
        Activity signUp = signUpFrom(signIn);
        // Gives an 11-digit number from 15000000000 to 15999999999 that changes between runs: a
        // nanoTime ending in 123456789 gives 15123456789.
        String phone = String.valueOf(15_000_000_000L + System.nanoTime() % 1_000_000_000L);
        type(signUp, R.id.phoneNoEditText, phone);
        type(signUp, R.id.passwordEditText, "pw123456");
        type(signUp, R.id.captchaEditText, AppHost.backend().lastCaptcha());
        signUp.findViewById(R.id.signUpButton).performClick();
        AppHost.deliverResult(signIn, signUp);
        assertEquals(phone, text(signIn, R.id.phoneNoEditText));
    }

    @Test
    public void signUpWrongCaptchaShowsServerMessage() throws Exception {
        AppHost.backend();
        Activity signUp = signUpFrom(start(SignInActivity.class));
        type(signUp, R.id.phoneNoEditText, "15900000001");
        type(signUp, R.id.passwordEditText, "pw123456");
        type(signUp, R.id.captchaEditText, "0000");
        signUp.findViewById(R.id.signUpButton).performClick();
        assertEquals("验证码错误", awaitDialog().getMessage().toString());
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void signUpBackLeavesPhoneAlone() throws Exception {
        AppHost.backend();
        Activity signIn = start(SignInActivity.class);
        Activity signUp = signUpFrom(signIn);
        // Leaving by the back control hands back a result that leaves the phone field empty.
        signUp.findViewById(R.id.backCL).performClick();
        AppHost.deliverResult(signIn, signUp);
        assertEquals("", text(signIn, R.id.phoneNoEditText));
    }

    @Test
    public void mainTabs() throws Exception {
        MainActivity main = signedInMain();
        CommonApplication app = app();
        assertTrue(app.homePage.getView().isShown());
        assertFalse(app.projectsPage.getView().isShown());
        // Tab 2 shows the projects page and tab 4 the mine page, each hiding the one before. The
        // selected label turns #00BFFF and bold, while unselected labels stay #AAAAAA.
        main.findViewById(R.id.tabCL2).performClick();
        assertTrue(app.projectsPage.getView().isShown());
        assertFalse(app.homePage.getView().isShown());
        main.findViewById(R.id.tabCL4).performClick();
        assertTrue(app.minePage.getView().isShown());
        assertFalse(app.projectsPage.getView().isShown());
        TextView tab4 = main.findViewById(R.id.menuTextView4);
        assertEquals(Color.parseColor("#00BFFF"), tab4.getCurrentTextColor());
        assertEquals(Typeface.BOLD, tab4.getTypeface().getStyle());
        assertEquals(Color.parseColor("#AAAAAA"), ((TextView) main.findViewById(R.id.menuTextView2)).getCurrentTextColor());
        // Tab 3 starts no page of its own but a VIEW intent for a URL ending in api.html.
        Intent api = clickForIntent(main, R.id.tabCL3);
        assertEquals(Intent.ACTION_VIEW, api.getAction());
        assertTrue(api.getDataString().endsWith("api.html"));
    }

    @Test
    public void homeBannerTurnsAndNoticesShow() throws Exception {
        MainActivity main = signedInMain();
        long started = SystemClock.uptimeMillis();
        ImageView image = (ImageView) ((ViewGroup) main.findViewById(R.id.myBanner)).getChildAt(0);
        AppHost.await(() -> shownRes(image) == R.drawable.b1);
        // Advances the clock to 5.9 s after the start, where b1 must still be shown, so the banner
        // turns only later. The next await runs the clock in 100 ms steps until b2 appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(started + 5900 - SystemClock.uptimeMillis()));
        assertEquals(R.drawable.b1, shownRes(image));
        AppHost.await(() -> shownRes(image) == R.drawable.b2);

        String notices;
        // The expected notices come from the stub's data file, and the dialog shows every line
        // break doubled, so "a\nb" appears as "a\n\nb".
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/stub/backend/backend-data.json"), UTF_8)) {
            notices = JsonParser.parseReader(in).getAsJsonObject().get("notices").getAsString();
        }
        assertEquals(notices.replace("\n", "\n\n"), awaitDialog().getMessage().toString());
    }

    /**
     * Gives the resource id the shown bitmap was decoded from, read through its shadow, or 0 while
     * the image has no bitmap.
     */
    private static int shownRes(ImageView image) {
        return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null
                ? shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromResId() : 0;
    }

    @Test
    public void myPageShowsAccountAndStartsRows() throws Exception {
        MainActivity main = signedInMain();
        main.findViewById(R.id.tabCL4).performClick();
        AppHost.idle();
        assertEquals(AppHost.ACCOUNT, text(main, R.id.accountTextView));
        assertNotNull(app().balance);
        assertEquals(app().balance + "元", text(main, R.id.rewardAmountTextView));
        // Rows and screens pair by index: each row's click must target that exact class, and its
        // intent must start without error.
        int[] rows = {R.id.cchargeCL, R.id.ckVcardPayCL, R.id.jointPlateformCL, R.id.accountMgrCL};
        Class<?>[] screens = {PayChannelActivity.class, VCardPayCkActivity.class, InviteActivity.class, AccountSettingsActivity.class};
        for (int i = 0; i < rows.length; i++) {
            Intent intent = clickForIntent(main, rows[i]);
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertTrue(screens[i].isInstance(AppHost.start(intent)));
        }
        Intent tutor = clickForIntent(main, R.id.tutorCL);
        assertEquals(Intent.ACTION_VIEW, tutor.getAction());
        assertTrue(tutor.getDataString().endsWith("tutor.html"));
    }

    @Test
    public void signOutEndsSessionAndForgetsPassword() throws Exception {
        MainActivity main = signedInMain();
        CommonApplication app = app();
        assertEquals(AppHost.PASSWORD, app.getPassword());
        Activity settings = start(AccountSettingsActivity.class);
        // Signing out starts SplashActivity, finishes both the settings page and the main activity
        // held by app.mainActivity, and clears the account and the stored password.
        settings.findViewById(R.id.signOutButton).performClick();
        Activity splash = AppHost.next(settings);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(app.mainActivity.isFinishing());
        assertSame(main, app.mainActivity);
        assertTrue(settings.isFinishing());
        assertNull(app.account);
        assertEquals("", app.getPassword());
        // Each check sends a new getProjs request, until the reply is an invalid token.
        AppHost.await(() -> app.isTokenInvalid(call("getProjs", "网")));

        SelectProjsActivity select = start(SelectProjsActivity.class);
        type(select, R.id.projNameEditText, "网");
        select.findViewById(R.id.searchButton).performClick();
        // With the password gone, the search only shows app.errorMessage as a tip. The account
        // stays null and the spinner gets no adapter.
        AppHost.await(() -> app.errorMessage.equals(AppHost.latestTip()));
        assertNull(app.account);
        assertNull(((Spinner) select.findViewById(R.id.projsSpinner)).getAdapter());

        // The splash started at sign-out moves on to sign-in, whose phone field already holds the
        // account, so only the password is typed again.
        Activity signIn = AppHost.next(splash);
        assertEquals(AppHost.ACCOUNT, text(signIn, R.id.phoneNoEditText));
        type(signIn, R.id.passwordEditText, AppHost.PASSWORD);
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.deliverResult(splash, signIn);
        Activity again = AppHost.next(splash);
        assertTrue(again instanceof MainActivity);
        assertSame(again, app.mainActivity);
        again.findViewById(R.id.tabCL4).performClick();
        assertEquals(AppHost.ACCOUNT, text(again, R.id.accountTextView));
        assertEquals(app.balance + "元", text(again, R.id.rewardAmountTextView));
    }

    @Test
    public void expiredSessionSignsInAgain() throws Exception {
        CommonApplication app = AppHost.signIn();
        SelectProjsActivity select = start(SelectProjsActivity.class);
        // dropSessions ends the stub's sessions, and the raw call confirms that the token is now
        // rejected.
        AppHost.backend().dropSessions();
        assertTrue(app.isTokenInvalid(call("getProjs", "网")));
        // userId is cleared so the final assertNotNull shows that the renewed sign-in set it
        // again.
        app.userId = null;
        type(select, R.id.projNameEditText, "网");
        select.findViewById(R.id.searchButton).performClick();
        Spinner spinner = select.findViewById(R.id.projsSpinner);
        // The search meets the invalid token and signs in again with the stored account and
        // password. A spinner filled with more than one entry shows that the search then got
        // through.
        AppHost.await(() -> spinner.getAdapter() != null);
        assertTrue(spinner.getAdapter().getCount() > 1);
        assertNotNull(app.userId);
        assertEquals(AppHost.ACCOUNT, app.account);
    }
}
