/*
 * Robolectric tests that drive the payment channel page, the prepaid-card page, the invite page,
 * WeChat sign-in and the task queue against the backend reached through AppHost. Most pay tests
 * start from page(), which signs in and waits until the spinners are filled. They then call
 * choose() to pick a channel and an amount, and press the pay button through click(), pay() or
 * payTip(). Each test checks the Intent that next() pulls from the started-activity queue, or the
 * tip that tip() waits for. Every helper that acts then calls AppHost.idle or AppHost.await, so
 * assertions run after the looper's queued work. The card test depends on backend state kept
 * between its steps: a card that has been redeemed once is refused when it is used again.
 */
package com.ralvatra.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.apmobilesecuritysdk.f.TaskQueue;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvatra.AppHost;
import com.ralvatra.base.CommonApplication;
import com.ralvatra.st.alipay.AlipayEntryActivity;
import com.ralvatra.st.wxapi.WXEntryActivity;
import com.ralvatra.zctrs.CommonParam;
import com.ralvatra.zctrs.CommonResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Two 32-character card codes. CARD1 is redeemed and later reused to get the used-card error.
     * CARD2 is put on the clipboard in lower case, where the page leaves the field empty, and is
     * then typed in by hand.
     */
    static final String CARD1 = "A1B2C3D4E5F6G7H8J9K0L1M2N3P4Q5R6", CARD2 = "ZX9Y8W7V6U5T4S3R2Q1P0N9M8L7K6J5H";

    /**
     * Pressing pay on a bare placeholder only shows a tip. No activity is started until both a
     * channel and an amount are chosen.
     */
    @Test
    public void pageShowsDescAndChannelsAndChecksChoice() throws Exception {
        PayChannelActivity p = page();
        TextView desc = p.findViewById(R.id.smPriceDescTextView);
        AppHost.await(() -> desc.length() > 0);
        assertEquals("项目价格按次计费，收到验证码后扣费。\n关键字接码：每条2.50元。\n未收到短信不扣费，可随时释放号码。", desc.getText().toString());
        assertEquals(Arrays.asList("--支付方式--", "USDT", "卡密充值", "支付宝", "支付宝网页", "微信支付", "其他方式", "微信网页支付", "银行转账"),
                items(p, R.id.payTypeSpinner));
        // Amount position 0 is the "--充值金额--" placeholder, so pressing pay asks for an amount even
        // though a channel is set.
        choose(p, "usdt", 0);
        assertEquals(Arrays.asList("--充值金额--", "30元 送1元", "100元 送5元"), items(p, R.id.payAmountSpinner));
        payTip(p, "请选择充值金额");
        choose(p, "usdt", 2);
        // An empty code maps to spinner position 0, and the amount list shrinks back to its single
        // placeholder entry.
        choose(p, "", 0);
        assertEquals(Arrays.asList("--充值金额--"), items(p, R.id.payAmountSpinner));
        payTip(p, "请选择支付方式");
        choose(p, "other", 0);
        payTip(p, "请选择充值金额");
        // None of the rejected presses above queued an activity start.
        assertNull(shadowOf(p).peekNextStartedActivity());
    }

    @Test
    public void channelsLeadToTheirPages() throws Exception {
        PayChannelActivity p = page();
        String base = p.app.baseUrl;
        choose(p, "usdt", 1);
        // Position 1 of the usdt list gives level=2 in the URL and in app.payLevel. Position 1 of
        // the "other" list gives level=3, so positions map to levels per channel.
        assertEquals(base + "appweb/usdtPay.html?acct=13800138000&password=demo123&level=2", pay(p).getDataString());
        assertEquals(2, p.app.payLevel);
        choose(p, "other", 1);
        assertEquals(base + "fpay.html?acct=13800138000&level=3", pay(p).getDataString());
        choose(p, "alipayWap", 2);
        Intent wap = pay(p);
        assertEquals(Intent.ACTION_VIEW, wap.getAction());
        String url = wap.getDataString(), head = base + "appweb/alipayWapPayPage.html?form=";
        assertTrue(url, url.startsWith(head));
        // The form parameter is escape-encoded twice. After one unescape no '<' may remain, and
        // the second unescape must give the form HTML carrying the 30-yuan text.
        String once = unescape(url.substring(head.length())), form = unescape(once);
        assertTrue(form, !once.contains("<") && form.startsWith("<form name=\"punchout_form\"") && form.contains("账户充值30元"));
        choose(p, "vcard", 3);
        // The vcard channel starts two activities, the card-check page and a view Intent. If the
        // first one taken has no component, the two are swapped, so each is matched to its own
        // assertion.
        Intent ck = pay(p), view = next(p), t = ck;
        if (ck.getComponent() == null) {
            ck = view;
            view = t;
        }
        assertEquals(VCardPayCkActivity.class.getName(), ck.getComponent().getClassName());
        assertEquals(base + "vcard/buy.html?level=3&acct=13800138000", view.getDataString());
        choose(p, "wxpWap", 1);
        // wxpWap only answers with a version tip. bank opens a "版本不支持" dialog, and its positive
        // button opens the base URL.
        payTip(p, "当前版本不支持此种 支付方式，请更新版本");
        choose(p, "bank", 1);
        click(p, R.id.toPayButton);
        var box = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本不支持", shadowOf(box).getTitle().toString());
        box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(base, next(p).getDataString());
    }

    /**
     * With the WeChat channel the next activity reports a cancelled payment, and it must finish
     * without setting paySucceeded.
     */
    @Test
    public void wechatPayAnswersUnpaid() throws Exception {
        PayChannelActivity p = page();
        choose(p, "wxp", 1);
        click(p, R.id.toPayButton);
        Activity w = AppHost.next(p);
        assertEquals("wx1234567890abcdef", p.app.appId);
        AppHost.await(w::isFinishing);
        assertEquals("支付失败: 用户取消。", AppHost.latestTip());
        assertFalse(p.app.paySucceeded);
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        PayChannelActivity p = page();
        choose(p, "alipay", 3);
        click(p, R.id.toPayButton);
        // Alipay is started for a result, and payLevel is recorded before the entry activity
        // answers.
        assertEquals(AlipayEntryActivity.class.getName(), shadowOf(p).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals(3, p.app.payLevel);
        Activity a = AppHost.next(p);
        tip("支付遇到了问题请稍后再试");
        AppHost.await(a::isFinishing);
        assertFalse(p.app.paySucceeded);
    }

    /**
     * Traces a balance through two redemptions. CARD1 is pasted from the clipboard, and the shown
     * balance stays at before until refresh is pressed. CARD2 is typed in and redeemed after the
     * sessions are dropped, so the page must sign in again. Reusing CARD1 gives "卡密已使用" and "AB"
     * gives "卡密长度错误", and the page stays open after each. After a refresh the balance is before +
     * 40, the two redemptions together.
     */
    @Test
    public void cardCreditsOnceAndSignsInAgain() throws Exception {
        CommonApplication app = AppHost.signIn();
        BigDecimal before = new BigDecimal(app.balance);
        MainActivity main = AppHost.start(new Intent(app, MainActivity.class));
        main.findViewById(R.id.tabCL4).performClick();
        TextView shown = main.findViewById(R.id.rewardAmountTextView);
        assertEquals(app.balance + "元", shown.getText().toString());
        clip(CARD1);
        Activity v = ck();
        assertEquals(CARD1, field(v).getText().toString());
        click(v, R.id.ckVcardPayButton);
        tip("充值成功，请点击“刷新”按钮显示余额。");
        assertTrue(v.isFinishing());
        assertEquals(before + "元", shown.getText().toString());
        AppHost.backend().dropSessions();
        clip(CARD2.toLowerCase());
        v = ck();
        // The lower-cased clipboard text is not copied into the field.
        assertEquals("", field(v).getText().toString());
        field(v).setText(CARD2);
        click(v, R.id.ckVcardPayButton);
        AppHost.await(v::isFinishing);
        v = ck();
        field(v).setText(CARD1);
        click(v, R.id.ckVcardPayButton);
        tip("卡密已使用");
        field(v).setText("AB");
        click(v, R.id.ckVcardPayButton);
        tip("卡密长度错误");
        assertFalse(v.isFinishing());
        AppHost.backend().dropSessions();
        click(main, R.id.refreshButton);
        AppHost.await(() -> shown.getText().toString().equals(before.add(new BigDecimal("40")) + "元"));
    }

    /**
     * The QR bitmap is read back with ZXing at its full 400×400 size. It must decode to the same
     * invite URL that the copy button puts on the clipboard.
     */
    @Test
    public void inviteShowsLinkAndQrAndCopies() throws Exception {
        CommonApplication app = AppHost.signIn();
        Activity a = AppHost.start(new Intent(app, InviteActivity.class));
        assertEquals(app.inviteUrl + "\n\n邀请码：" + app.inviteCode, ((TextView) a.findViewById(R.id.inviteCodeTextView)).getText().toString());
        var qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.zcDlUrlImageView)).getDrawable()).getBitmap();
        assertEquals(400, qr.getWidth());
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        assertEquals(app.inviteUrl, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText());
        click(a, R.id.copyInviteCodeButton);
        assertEquals(app.inviteUrl, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void wechatSignInBindsOrTipsError() throws Exception {
        CommonApplication app = AppHost.signIn();
        // The nanoTime suffix gives each run a fresh phone number, so signUp registers a new
        // account rather than hitting an existing one.
        String phone = "wx" + System.nanoTime();
        call("captcha", "");
        assertEquals("注册成功，请登录", call("signUp", phone + "\npw\n" + AppHost.backend().lastCaptcha() + "\n"));
        app.setPhoneNo(phone);
        app.setPassword("pw");
        // Field 11 of the signIn reply reads "N" before WeChat binding and "Y" after it.
        assertEquals("N", call("signIn", phone + "\npw").split("\n")[11]);
        Activity w = AppHost.start(wxAuth("abc"));
        AppHost.await(w::isFinishing);
        assertEquals(phone, app.account);
        assertEquals("Y", call("signIn", phone + "\npw").split("\n")[11]);
        // An empty auth code leaves the WeChat page open with the "微信授权失败" tip.
        w = AppHost.start(wxAuth(""));
        tip("微信授权失败");
        assertFalse(w.isFinishing());
    }

    /**
     * The first task blocks on gate, so the next three queue up behind it. Once gate is released,
     * the failing third task must not stop the fourth, which records ran.size() == 3. The join
     * waits up to ten seconds for the first worker to end. The task added after that must then run
     * on a different thread, while the first three share one thread that is not the test thread.
     */
    @Test
    public void taskQueueRunsInOrderOnOneWorker() throws Exception {
        List<Thread> ran = new CopyOnWriteArrayList<>();
        List<Integer> order = new CopyOnWriteArrayList<>();
        Semaphore gate = new Semaphore(0);
        Runnable rec = () -> ran.add(Thread.currentThread());
        TaskQueue q = TaskQueue.getInstance();
        q.add(() -> {
            rec.run();
            gate.acquireUninterruptibly();
        });
        q.add(rec);
        q.add(() -> {
            rec.run();
            throw new IllegalStateException("task fails");
        });
        q.add(() -> order.add(ran.size()));
        gate.release();
        AppHost.await(() -> ran.size() == 3);
        ran.get(0).join(10_000);
        q.add(rec);
        AppHost.await(() -> ran.size() == 4);
        assertEquals(Arrays.asList(3), order);
        assertNotSame(Thread.currentThread(), ran.get(0));
        assertEquals(Arrays.asList(ran.get(0), ran.get(0), ran.get(0)), ran.subList(0, 3));
        assertNotSame(ran.get(0), ran.get(3));
    }

    static PayChannelActivity page() throws Exception {
        AppHost.signIn();
        PayChannelActivity p = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), PayChannelActivity.class));
        // 9 channel entries (placeholder plus eight) and one amount entry mean the channel list
        // has loaded and no channel is chosen yet.
        AppHost.await(() -> items(p, R.id.payTypeSpinner).size() == 9 && items(p, R.id.payAmountSpinner).size() == 1);
        return p;
    }

    // the channel of the code ("" for none), then the amount
    static void choose(PayChannelActivity p, String code, int amount) {
        Spinner type = p.findViewById(R.id.payTypeSpinner), amounts = p.findViewById(R.id.payAmountSpinner);
        // The +1 skips the placeholder at position 0. An unknown or empty code gives indexOf -1,
        // so t is 0, the placeholder.
        int t = Arrays.asList(p.payTypeCodes).indexOf(code) + 1;
        // A channel change installs a new amount adapter. The wait for a different adapter object
        // keeps the amount selection from landing on the old list. The wait is skipped when the
        // channel is already selected, because no new adapter would arrive.
        if (type.getSelectedItemPosition() != t) {
            Object old = amounts.getAdapter();
            type.setSelection(t);
            AppHost.await(() -> amounts.getAdapter() != old);
        }
        amounts.setSelection(amount);
        AppHost.idle();
    }

    static Intent pay(Activity p) {
        click(p, R.id.toPayButton);
        return next(p);
    }

    static void payTip(Activity p, String tip) {
        click(p, R.id.toPayButton);
        tip(tip);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle();
    }

    static void tip(String tip) {
        AppHost.await(() -> tip.equals(AppHost.latestTip()));
    }

    /**
     * The peek waits without consuming. getNextStartedActivity then removes the Intent, so
     * successive calls return successive starts.
     */
    static Intent next(Activity a) {
        var s = shadowOf(a);
        AppHost.await(() -> s.peekNextStartedActivity() != null);
        return s.getNextStartedActivity();
    }

    static List<String> items(Activity a, int id) {
        Spinner s = a.findViewById(id);
        List<String> l = new ArrayList<>();
        // String.valueOf is used so that the spinner items compare as text whatever type the
        // adapter holds.
        for (int i = 0; i < s.getCount(); i++) l.add(String.valueOf(s.getItemAtPosition(i)));
        return l;
    }

    static Activity ck() {
        return AppHost.start(new Intent(RuntimeEnvironment.getApplication(), VCardPayCkActivity.class));
    }

    static TextView field(Activity v) {
        return v.findViewById(R.id.payCkEditText);
    }

    static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService("clipboard");
    }

    static void clip(String text) {
        clipboard().setPrimaryClip(ClipData.newPlainText("card", text));
    }

    /**
     * Builds the Intent WXEntryActivity receives as a send-auth response with error code 0. The
     * given code is its auth code.
     */
    static Intent wxAuth(String code) {
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND, ConstantsAPI.COMMAND_SENDAUTH)
                .putExtra(WXAPIFactory.EXTRA_AUTH_CODE, code).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
    }

    // the backend's answer or error message
    static String call(String trs, String p) {
        // The callback may arrive on another thread. The AtomicReference carries the result
        // across, and the await spins until it is set.
        AtomicReference<CommonResult> r = new AtomicReference<>();
        ((CommonApplication) RuntimeEnvironment.getApplication()).requestClient.fetch(new CommonParam().setTrsCode(trs).setP(p), r::set);
        AppHost.await(() -> r.get() != null);
        // When no error occurred, String.valueOf turns a null payload into "null".
        return r.get().errorOccurred() ? r.get().getException().getMessage() : String.valueOf(r.get().getR());
    }

    /**
     * Decodes %uXXXX and %XX escapes, so for example "%u4e2d%20" becomes "中 ". Text that does not
     * match is kept by appendTail. quoteReplacement stops a decoded '$' or '\' from being read as
     * a group reference.
     */
    static String unescape(String s) {
        Matcher m = Pattern.compile("%u([0-9a-fA-F]{4})|%([0-9a-fA-F]{2})").matcher(s);
        StringBuilder b = new StringBuilder();
        while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1) != null ? m.group(1) : m.group(2), 16))));
        return m.appendTail(b).toString();
    }
}
