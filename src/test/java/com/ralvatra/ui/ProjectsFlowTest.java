/*
 * Robolectric tests of the main page's number and SMS flow. They cover choosing a project by
 * search or keyword, setting or getting a number, waiting for a code and confirming it, resending,
 * releasing a number, and the send-message page. open() fills the app, ctl and main fields: it
 * signs in, builds MainActivity with window focus, and dismisses the first dialog shown. Every
 * test therefore calls open() first. A tip counts as shown only when a new PopupWindow appears
 * with matching text. A dialog counts only when a newer showing AlertDialog's message matches a
 * regex. send() delivers a real message to the held number, and the receive tests depend on that.
 */
package com.ralvatra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvatra.AppHost;
import com.ralvatra.base.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProjectsFlowTest {
    /**
     * Message of the dialog shown when no SMS has arrived yet for the held number.
     */
    private static final String WAIT = "暂未收到短信，是否继续等待？";
    private CommonApplication app;
    private ActivityController<MainActivity> ctl;
    private Activity main;

    private void open() throws Exception {
        app = AppHost.signIn();
        ctl = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().windowFocusChanged(true);
        main = ctl.get();
        // "(?s).*" matches any message, newlines included, so whatever notice the main page shows
        // first is accepted and dismissed.
        AlertDialog notice = dialog(null, "(?s).*");
        notice.dismiss();
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the view and waits for a new tip matching the pattern. */
    private static void tip(View v, String pattern) {
        // The popup is captured before the click, so an older tip that has the same text cannot
        // satisfy the wait.
        PopupWindow before = popup();
        v.performClick();
        AppHost.await(() -> popup() != before && AppHost.latestTip() != null && AppHost.latestTip().matches(pattern));
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a shown dialog other than prev whose message matches the pattern. */
    private static AlertDialog dialog(AlertDialog prev, String pattern) {
        AppHost.await(() -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            // Excluding prev lets a caller wait for a second dialog with the same message, as
            // after choosing to keep waiting.
            return d != null && d != prev && d.isShowing() && message(d).matches(pattern);
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private AlertDialog click(int id, AlertDialog prev, String pattern) {
        main.findViewById(id).performClick();
        return dialog(prev, pattern);
    }

    /**
     * The number view is cleared first, so the pattern wait cannot pass on a number shown before.
     * The backend hands out numbers of the form 170000000 followed by two digits.
     */
    private String newNumber() {
        set(main, R.id.numberTextView, "");
        main.findViewById(R.id.newNumberButton).performClick();
        AppHost.await(() -> text(main, R.id.numberTextView).matches("170000000\\d\\d"));
        assertEquals(app.number, text(main, R.id.numberTextView));
        return app.number;
    }

    private void send(String to, String content) {
        main.findViewById(R.id.sendMsgEntryButton).performClick();
        Activity send = AppHost.next(main);
        // The send page opens pre-filled with the number the app holds.
        assertEquals(app.number, text(send, R.id.usePhoneNoEditText));
        set(send, R.id.sendMsgToEditText, to);
        set(send, R.id.msgContentEditText, content);
        send.findViewById(R.id.sendMsgButton).performClick();
        AlertDialog box = dialog(null, "发送成功");
        assertEquals("提示", shadowOf(box).getTitle().toString());
        box.getButton(BUTTON_POSITIVE).performClick();
        AppHost.await(send::isFinishing);
    }

    private static String freeNumber() {
        // "13" plus nine zero-padded digits always gives 11 digits; for example, 42 becomes
        // "13000000042".
        return "13" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    /** The main page coming back to the front, as when a page it started finishes. */
    private void backToMain() {
        // Pausing and then resuming the controller runs main's resume path, which redraws the
        // project and number.
        ctl.pause().resume();
        AppHost.idle();
    }

    /** A number in hand, shown on the page. */
    private void holdNumber() {
        app.number = freeNumber();
        // Setting app.number alone does not update the page, so the pages are told to refresh.
        app.notifyPagesRefresh();
    }

    private Activity selectPage() {
        main.findViewById(R.id.projNameTextView).performClick();
        return AppHost.next(main);
    }

    @Test
    public void selectProjectBySearch() throws Exception {
        open();
        holdNumber();
        Activity sel = selectPage();
        set(sel, R.id.projNameEditText, "网");
        tip(sel.findViewById(R.id.searchButton), "查询成功，请在下拉列表选择项目");
        Spinner spinner = sel.findViewById(R.id.projsSpinner);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) items.add(spinner.getAdapter().getItem(i));
        // The search "网" returns two projects. Each is listed as name, price and tags after a
        // placeholder.
        assertEquals(List.of("--选择项目--", "网易 [¥1.50][邮箱][游戏]", "网上银行 [¥3.00][金融][高价]"), items);
        spinner.setSelection(2);
        AppHost.idle();
        sel.findViewById(R.id.selectButton).performClick();
        // Choosing position 2 stores that project's id and price on the app.
        assertEquals("1005", app.projId);
        assertEquals("3.00", app.projPrice);
        assertTrue(sel.isFinishing());
        backToMain();
        assertEquals("网上银行", text(main, R.id.projNameTextView));
        // Choosing a project clears the number that was held.
        assertEquals("", text(main, R.id.numberTextView));
    }

    @Test
    public void searchChecks() throws Exception {
        open();
        Activity sel = selectPage();
        tip(sel.findViewById(R.id.selectButton), "请选择项目");
        tip(sel.findViewById(R.id.searchButton), "请填写项目名称");
        set(sel, R.id.projNameEditText, "网");
        // The search right after the empty-name search is refused as too frequent.
        tip(sel.findViewById(R.id.searchButton), "请勿频繁点击");
        // A fresh select page is opened, and its search is not refused.
        sel = selectPage();
        set(sel, R.id.projNameEditText, "没有这个项目");
        tip(sel.findViewById(R.id.searchButton), "未找到项目");
        // A search that finds nothing leaves the spinner without any adapter.
        assertNull(((Spinner) sel.findViewById(R.id.projsSpinner)).getAdapter());
    }

    @Test
    public void keywordAndItsCheck() throws Exception {
        open();
        holdNumber();
        main.findViewById(R.id.keyWordButton).performClick();
        Activity set = AppHost.next(main);
        tip(set.findViewById(R.id.setKeyWordButton), "关键词错误");
        set(set, R.id.keyWordEditText, "淘宝");
        set.findViewById(R.id.setKeyWordButton).performClick();
        // A keyword sets projId and projPrice to "0" and stores the keyword. The main page then
        // shows the keyword as the project name and drops the held number.
        assertEquals("0", app.projId);
        assertEquals("0", app.projPrice);
        assertEquals("淘宝", app.keyWord);
        assertTrue(set.isFinishing());
        backToMain();
        assertEquals("淘宝", text(main, R.id.projNameTextView));
        assertEquals("", text(main, R.id.numberTextView));
    }

    @Test
    public void specifiedNumberReceivesAtOnce() throws Exception {
        open();
        main.findViewById(R.id.numberTextView).performClick();
        Activity set = AppHost.next(main);
        View ok = set.findViewById(R.id.setPhoneNoButton);
        set(set, R.id.setPhoneNoEditText, "12000000000");
        // Three inputs are refused: a 120 prefix fails the format check, ten digits fail the
        // length check, and a letter fails the format check again. app.number stays null until a
        // valid number is set.
        tip(ok, "手机号格式错误");
        set(set, R.id.setPhoneNoEditText, "1380013800");
        tip(ok, "请填写11位手机号");
        set(set, R.id.setPhoneNoEditText, "1380013800a");
        tip(ok, "手机号格式错误");
        assertNull(app.number);
        String number = freeNumber();
        set(set, R.id.setPhoneNoEditText, number);
        ok.performClick();
        assertEquals(number, app.number);
        assertEquals(number, text(main, R.id.numberTextView));
        assertTrue(set.isFinishing());
        // A number that was set starts receiving at once, so the waiting dialog appears without
        // pressing receive.
        dialog(null, WAIT);
    }

    @Test
    public void getNumberReceiveCodeAndConfirm() throws Exception {
        open();
        BigDecimal before = new BigDecimal(app.balance);
        // The project is set directly on the app, which skips the select page. Its price of 1.50
        // is what the confirm step deducts.
        app.projId = "1001";
        app.projPrice = "1.50";
        String number = newNumber();
        AlertDialog wait = click(R.id.receiveSmsButton, null, WAIT);
        // The positive button keeps waiting, which brings up a second, new WAIT dialog instance.
        wait.getButton(BUTTON_POSITIVE).performClick();
        dialog(wait, WAIT).dismiss();
        send(number, "【网易】您的验证码是 482913");
        AlertDialog code = click(R.id.receiveSmsButton, null, "【网易】您的验证码是 482913");
        // The dialog title shows the six digits pulled out of the message body.
        assertEquals("验证码：482913", shadowOf(code).getTitle().toString());
        tip(code.getButton(BUTTON_POSITIVE), "扣费成功，余额[\\d.]+");
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("482913", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // A fresh sign-in reads the balance from the backend, and it must be exactly 1.50 lower.
        assertEquals(before.subtract(new BigDecimal("1.50")), new BigDecimal(AppHost.signIn().balance));
    }

    @Test
    public void resendDropsPendingMessage() throws Exception {
        open();
        app.number = freeNumber();
        click(R.id.receiveSmsButton, null, WAIT).dismiss();
        // This message arrives before the resend. After "已重新等待短信" the next receive shows WAIT
        // instead of the message, so the resend dropped it.
        send(app.number, "您的验证码是 5566");
        tip(main.findViewById(R.id.resendButton), "已重新等待短信");
        click(R.id.receiveSmsButton, null, WAIT);
    }

    @Test
    public void reportInvalidReleasesNumberForGood() throws Exception {
        open();
        app.projId = "1004";
        String first = newNumber();
        tip(main.findViewById(R.id.reportInvalidButton), "已释放号码");
        assertEquals("", text(main, R.id.numberTextView));
        // A released number is not handed out again by the next request.
        assertNotEquals(first, newNumber());
    }

    @Test
    public void sendMessageChecks() throws Exception {
        open();
        main.findViewById(R.id.sendMsgEntryButton).performClick();
        Activity send = AppHost.next(main);
        View button = send.findViewById(R.id.sendMsgButton);
        int[] fields = {R.id.usePhoneNoEditText, R.id.sendMsgToEditText, R.id.msgContentEditText};
        for (int empty : fields) {
            // Each pass leaves one field empty and fills the others with "1\n2". After the
            // empty-field tip, the same field is filled and the newline is refused as a special
            // character. This gives three passes, each checking both tips.
            for (int f : fields) set(send, f, f == empty ? "" : "1\n2");
            tip(button, "请填写所有内容");
            set(send, empty, "1\n2");
            tip(button, "内容不能包含特殊字符");
        }
    }

    @Test
    public void newNumberWithoutProjectAsksForOne() throws Exception {
        open();
        tip(main.findViewById(R.id.newNumberButton), "请先选择项目");
        // The button label returning to "获取新号码" shows the refused request left no busy state.
        assertEquals("获取新号码", text(main, R.id.newNumberButton));
    }

    @Test
    public void expiredSessionSignsInAgainForNumber() throws Exception {
        open();
        app.projId = "1006";
        // With the sessions dropped, getting a new number still succeeds, because the page signs
        // in again.
        AppHost.backend().dropSessions();
        newNumber();
        assertEquals("获取新号码", text(main, R.id.newNumberButton));
    }
}
