/*
 * Base activity that runs a fixed setup sequence in onCreate, passes a Serializable start
 * parameter and a returned BaseListener between pages through Intent extras, and shows a
 * full-screen loading popup and a short-lived tips popup. Launch codes for results come from a
 * counter on BaseApplication. The child sends its code back as the result code, and
 * onActivityResult requires both codes to match before calling the stored callback.
 * BaseLoadingTimer and BaseTipsTimer close the popups by reading this class's package-visible
 * popup, timer and flag fields, so those fields are state shared among the three classes.
 */
package com.ralvatra.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvatra.ui.R;

import java.util.Random;

public abstract class BaseActivity2 extends AppCompatActivity implements PageLifecycle{
    /**
     * Called once, the first time the window gains focus; see onWindowFocusChanged.
     */
    public void viewCreated(){}

    public boolean isActivityAlive(Activity activity) {
        return PageHelper.isActivityAlive(this, activity);
    }

    /**
     * Package-visible so the timer classes in this package can dismiss and clear them; loadingDlg
     * is null while no loading popup exists.
     */
    PopupWindow loadingDlg, tipsDlg;
    CountDownTimer loadDlgCountDownTimer, tipsDlgCountDownTimer;
    /**
     * Set by dismissLoadingDlg to request a delayed close. showLoadingDlg clears it to keep the
     * popup, and BaseLoadingTimer closes the popup only while it is still true.
     */
    boolean loadingDlgDismissing;

    private BaseApplication application;
    private boolean disableBackButton;
    /**
     * Code this page was launched with, read from the intent, or 0 when started without one; it is
     * sent back as the result code.
     */
    private int beStartForResultCode;

    /**
     * Code of this page's most recent startForResult call; onActivityResult requires it as both
     * the request code and the result code.
     */
    private int startForResultCode;

    /**
     * Only one callback is kept, so a second startForResult replaces the first call's callback and
     * code.
     */
    private ActivityResultCallback listener;

    protected StartParam getStartParam() {
        return startParam;
    }

    private StartParam startParam;

    /**
     * Reads the start parameter and launch code, then sets a default result holding a flag-true
     * BaseListener. A page closed without finish(result), for example by the back key, therefore
     * still reports to its opener under the matching code.
     */
    private void initStartParam() {
        //noinspection ConstantConditions
        if (getIntent().getSerializableExtra(ACTIVITY_START_PARAM) != null) {
            startParam = (StartParam) getIntent().getSerializableExtra(ACTIVITY_START_PARAM);
        }

        beStartForResultCode = getIntent().getIntExtra(START_FOR_RESULT_CODE, 0);

        BaseListener listener = new BaseListener();

        listener.setFlag(true);
        setResult(beStartForResultCode, getIntent().putExtra(RETURNED_RESULT, listener));
    }

    public int getEnterAnim(){
        return PageHelper.getEnterAnim(this);
    }

    @Override
    public void preInit(){
        PageHelper.preInitPage(this);
    }

    @Override
    public void afterSetListener(){
        PageHelper.afterSetListener(this);
    }

    public void cancelCountDownTimer() {
        if (loadDlgCountDownTimer != null) {
            loadDlgCountDownTimer.cancel();
        }
    }

    /**
     * Failures, such as a null clipboard service, are printed and swallowed, so callers get no
     * sign that copying failed.
     */
    public void copyToClipboard(String copyLabel, String copyText) {
        try{
            ClipboardManager manager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText(copyLabel, copyText));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreated(){
        PageHelper.onCreated(this);
    }

    protected void disableBackButton() {
        disableBackButton = true;
    }

    /**
     * Requests a close instead of closing at once. The timer started here fires after a random 400
     * to 549 ms, because nextInt(150) gives 0 to 149, and the 1000 ms interval exceeds that, so no
     * tick runs. If showLoadingDlg is called in between, it clears the flag and the popup stays.
     */
    public void dismissLoadingDlg() {
        loadingDlgDismissing = true;

        runOnUiThread(() -> {
            //noinspection UnnecessaryLocalVariable
            int interval = 1000, duration = new Random().nextInt(150) + 400;
            loadDlgCountDownTimer = new BaseLoadingTimer(this, duration, interval).start();
        });
    }

    /**
     * Closes the loading popup on the UI thread without the delay; finish and onDestroy use it.
     * The fields are cleared only when the activity is alive and the popup is showing.
     */
    void dismissLoadingDlgImmediately() {
        runOnUiThread(() -> {
            if (isActivityAlive(this))
                if (loadingDlg != null && loadingDlg.isShowing()) {
                    try {
                        loadingDlg.dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    loadingDlg = null;
                    loadingDlgDismissing = false;
                }
        });
    }

    /**
     * Leaves tipsDlg set after dismissing it; showTips checks isShowing on the old popup, so a
     * dismissed one is skipped there.
     */
    public void dismissTipsDlg() {
        if (isActivityAlive(this))
            if (tipsDlg != null && tipsDlg.isShowing()) {
                try {
                    tipsDlg.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
    }

    public int getExitAnim(){
        return PageHelper.getExitAnim(this);
    }

    /**
     * Popups are closed before finishing so none stays on screen after the page goes; errors from
     * finishing are printed instead of thrown.
     */
    @Override
    public void finish() {
        dismissLoadingDlgImmediately();
        dismissTipsDlg();

        try {
            super.finish();

            // PageHelper returns 0, so the transition is overridden only when a subclass supplies
            // an enter animation.
            if(getEnterAnim() != 0)
                overridePendingTransition(getEnterAnim(), getExitAnim());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the result under the code this page was launched with, then finishes. The opener's
     * onActivityResult passes it on only when that code equals the opener's request code.
     */
    protected <ReturnedResult extends BaseListener> void finish(ReturnedResult resultOrListener) {
        setResult(beStartForResultCode, getIntent().putExtra(RETURNED_RESULT, resultOrListener));

        try {
            finish();
        }
        catch (Throwable e){
            e.printStackTrace();
        }

        if(getEnterAnim() != 0)
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * Reports a BaseListener whose value is "Back", so the opener can tell a back exit from other
     * results.
     */
    public void finishBack() {
        BaseListener listener = new BaseListener();
        listener.setValue("Back");

        finish(listener);
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Falls back to 20 dp rounded up, e.g. density 2.625 gives ceil(52.5) = 53 px. When the
     * identifier lookup finds the platform status_bar_height dimension (id above 0), that size is
     * used instead.
     */
    public int getStatusBarHeight() {
        int result = (int)Math.ceil(20 * getResources().getDisplayMetrics().density);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * The view must be a ViewGroup or the assignment throws ClassCastException. measure(0, 0)
     * passes UNSPECIFIED specs of size 0, so the height is what the layout asks for without parent
     * limits.
     */
    public int getViewHeight(int id) {
        ViewGroup vg = findViewById(id);
        vg.measure(0, 0);

        return vg.getMeasuredHeight();
    }

    @Override
    public void init() {
        PageHelper.initPage(this);
    }

    @Override
    public void initComponents() {
        PageHelper.initPageComponents(this);
    }

    /**
     * A result is passed on only when data is present and both codes equal the stored launch code.
     * The extra is then cast to BaseListener and handed to the callback given to startForResult.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(data == null)
            return;

        if(startForResultCode == requestCode && startForResultCode == resultCode)
            listener.onResult((BaseListener) data.getSerializableExtra(RETURNED_RESULT));
    }

    /**
     * Final, so every subclass gets the same order. The layout from getLayoutId is set first so
     * the hooks can find views, and the start parameter and application are ready before init. The
     * hooks then run as init, preInit, initComponents, setListener, afterSetListener, onCreated.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initStartParam();
        application = (BaseApplication) getApplication();

        init();
        preInit();
        initComponents();
        setListener();
        afterSetListener();
        onCreated();
    }

    /**
     * Both timers are cancelled first so neither fires against a destroyed page; any open popups
     * are then closed before the superclass teardown.
     */
    @Override protected void onDestroy() {
        cancelCountDownTimer();

        if(tipsDlgCountDownTimer != null)
            tipsDlgCountDownTimer.cancel();

        dismissLoadingDlgImmediately();
        dismissTipsDlg();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key once disableBackButton has been called, so the page cannot be left
        // by that key; other keys pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBackButton) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Guards viewCreated so later focus gains, e.g. after a dialog closes, do not call it again.
     */
    private boolean inited;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && !inited) {
            inited = true;
            viewCreated();
        }
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW; startActivity throws
     * ActivityNotFoundException when none can.
     */
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Multiplies the pixel size of the onedp dimension by the argument, e.g. onedp of 3 px with 64
     * gives 192.
     */
    public int px2Dip(int px) {
        return getResources().getDimensionPixelSize(R.dimen.onedp) * px;
    }

    @Override
    public void setListener(){
        PageHelper.setPageListener(this);
    }

    /**
     * Writes into the view's existing layout params, so getLayoutParams must not return null;
     * setLayoutParams then applies the change. The two methods below work the same way.
     */
    public void setViewHeight(int id, int height) {
        View view = findViewById(id);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.height = height;
        view.setLayoutParams(params);
    }

    public void setViewSize(int id, int width, int height) {
        View view = findViewById(id);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    /** @noinspection Duplicates*/
    public void setViewWidth(int id, int width) {
        View view = findViewById(id);
        ViewGroup.LayoutParams params = view.getLayoutParams();

        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Fills in fixed cancel and confirm button labels and delegates.
     */
    public void showDecisionMsgBox(String title, String msg, DecisionCallback listener) {
        showDecisionMsgBox(title, "取消", "确定", msg, listener);
    }

    /**
     * Builds and shows the dialog on the UI thread, so it may be called from any thread. listener
     * must be non-null, since both buttons call it.
     */
    public void showDecisionMsgBox(String title, String cancelBtnText, String confirmBtnText, String msg, DecisionCallback listener) {
        runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity2.this);

            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(confirmBtnText, (dialog, which) -> listener.onPositive());
            builder.setNegativeButton(cancelBtnText, (dialog, which) -> listener.onNegative());
            builder.show();
        });
    }


    /**
     * Calls from another thread are re-posted to the UI thread and return. A call while a popup
     * already exists only cancels a pending dismissLoadingDlg by clearing the flag.
     */
    public void showLoadingDlg() {
        // Retries after signing in again come on a network thread; the popup is built on the UI thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::showLoadingDlg);
            return;
        }
        if (loadingDlg != null) {
            loadingDlgDismissing = false;
            return;
        }

        View view = LayoutInflater.from(this).inflate(R.layout.loading_dlg, null);
        // MATCH_PARENT for both sizes makes the popup cover the screen and block touches
        // behind it.
        loadingDlg = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView imageView = view.findViewById(R.id.loadingImageView);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_rotation);
        animation.setInterpolator(new LinearInterpolator());
        imageView.startAnimation(animation);

        // If showing throws, the field is cleared so the next call builds a fresh popup.
        runOnUiThread(() -> {
            try {
                loadingDlg.showAtLocation(view, Gravity.CENTER, 0, 0);
            } catch (Throwable e) {
                loadingDlg = null;
            }
        });
    }

    /**
     * The builder is made on the calling thread and only show is posted to the UI thread. A null
     * listener leaves the button just closing the dialog.
     */
    public void showMsgBox(String title, String msg, ActionCallback listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity2.this);

        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton("确定",(dialog, which) -> {
            if (listener != null)
                listener.onConfirm();
        });

        runOnUiThread(builder::show);
    }

    /**
     * Shows the tip for 2000 ms.
     */
    public void showTips(String msg) {
        showTips(msg, 2000);
    }


    /**
     * An empty message is ignored. The popup fills the screen, and a tap on its view dismisses it.
     * The text width is capped at screen width minus px2Dip(64), e.g. 1080 - 192 = 888 px.
     */
    public void showTips(String msg, long duration) {
        if(StringUtils.isEmpty(msg))
            return;

        View dView = LayoutInflater.from(BaseActivity2.this).inflate(R.layout.alert, null);
        // Each call makes a new popup and overwrites tipsDlg; the earlier popup is dismissed when
        // the new one is shown.
        PopupWindow shownDlg = tipsDlg;
        tipsDlg = new PopupWindow(dView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tipsDlg.setTouchable(true);
        tipsDlg.setOutsideTouchable(true);
        tipsDlg.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap)null));

        dView.setOnClickListener(v -> {
            try{dismissTipsDlg();}catch(Throwable e){e.printStackTrace();}});

        TextView tipsTextView = dView.findViewById(R.id.tipsTextView);
        tipsTextView.setMaxWidth(getScreenWidth() - px2Dip(64));


        runOnUiThread(() -> {
            if (shownDlg != null && shownDlg.isShowing())
                shownDlg.dismiss();
            // each rule keeps the text already set unless it matches
            tipsTextView.setText((msg.toLowerCase().startsWith("failed to connect to")) ? "服务器未响应，连接超时！" : msg);
            // Every test runs on the lower-cased message, and a later match overwrites an earlier
            // one. For example, "Timeout" becomes "timeout", matches only the fourth test and
            // shows that test's fixed text; a message matching no test is shown unchanged.
            tipsTextView.setText((msg.toLowerCase().startsWith("unable to resolve host")) ? "数据请求发生了错误，请稍后重试" : tipsTextView.getText());
            tipsTextView.setText((!msg.toLowerCase().equals("未知错误")) ? tipsTextView.getText() : "数据请求发生了错误，请稍后重试");
            tipsTextView.setText((msg.toLowerCase().equals("timeout")) ? "连接超时，请稍后重试" : tipsTextView.getText());
            tipsTextView.setText((msg.toLowerCase().contains("backend.example")) ? "请检查您的网络连接" : tipsTextView.getText());

            // On the UI thread runOnUiThread runs its action at once, so these nested calls run in
            // order inside this block: show, then restart the timer.
            runOnUiThread(() -> tipsDlg.showAtLocation(dView, Gravity.CENTER, 0, 0));

            runOnUiThread(() -> {
                // Interval 10000 exceeds the default 2000 ms duration, so only onFinish matters
                // there. The earlier popup's timer is cancelled so it can't close this one early.
                if (tipsDlgCountDownTimer != null)
                    tipsDlgCountDownTimer.cancel();
                tipsDlgCountDownTimer = new BaseTipsTimer(this, duration, 10000).start();
            });
        });
    }

    /**
     * Launches without extras, so the child finds no start parameter and a launch code of 0.
     */
    public void start(Class<? extends BaseActivity2> clazz) {
        startActivity(new Intent(this, clazz));

        if(getEnterAnim() != 0)
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * The parameter travels as a Serializable extra and is read back in the child's
     * initStartParam.
     */
    public <T extends StartParam> void start(Class<? extends BaseActivity2> clazz, T param) {
        startActivity(new Intent(this, clazz).putExtra(ACTIVITY_START_PARAM, param));

        if(getEnterAnim() != 0)
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * The post-increment takes the application's counter and then raises it, so launches from any
     * page get distinct codes; e.g. counter 5 gives code 5 and leaves 6. The code goes to the
     * child as an extra and is also used as the request code.
     */
    public <T extends StartParam> void startForResult(Class<? extends BaseActivity2> clazz, T param, ActivityResultCallback listener) {
        this.listener = listener;

        startForResultCode = application.StartForResultCode ++;
        startActivityForResult(new Intent(this, clazz).putExtra(ACTIVITY_START_PARAM, param).putExtra(START_FOR_RESULT_CODE, startForResultCode), startForResultCode);

        if(getEnterAnim() != 0)
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * Same as above, without a start parameter.
     */
    public void startForResult(Class<? extends BaseActivity2> clazz, ActivityResultCallback listener) {
        this.listener = listener;

        startForResultCode = application.StartForResultCode ++;
        startActivityForResult(new Intent(this, clazz).putExtra(START_FOR_RESULT_CODE, startForResultCode), startForResultCode);

        if(getEnterAnim() != 0)
            overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * Extra keys; sender and receiver are both BaseActivity2, so both sides use the same strings.
     */
    private final String START_FOR_RESULT_CODE = "$START_FOR_RESULT_CODE";
    private final String ACTIVITY_START_PARAM = "$ACTIVITY_START_PARAM";
    private final String RETURNED_RESULT = "$RETURNED_RESULT";
}
