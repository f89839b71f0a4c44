/*
 * Wraps the layout from getLayoutId in a new FrameLayout and, once the view exists, runs the page
 * setup steps in a fixed order. It also offers a full-screen loading popup, a timed tip popup,
 * page launching with a result callback, and helpers for pixels, the UI thread and view lookup.
 * onCreateView stores the host activity first, and most helpers read that field, so they must not
 * be called before it. The lifecycle hooks each forward to PageHelper with this fragment. The
 * popups and their CountDownTimers are fields shared by the show, dismiss and onDestroy paths.
 */
package com.ralvatra.base;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralvatra.ui.R;

import java.util.Random;

public abstract class BaseFragment2 extends Fragment implements PageLifecycle {
    protected FragmentActivity activity;

    /**
     * The loading popup; showLoading builds a new one only while this field is null.
     */
    PopupWindow loadingPopup;
    /**
     * Holds the tip popup most recently built by showTip; the tap listener, dismissTip and
     * onDestroy act on whatever it holds at that moment.
     */
    PopupWindow tipPopup;

    /**
     * 记录用来封装原来根布局的新布局
     */
    private FrameLayout rootLayout;

    /**
     * 根布局及内容布局的宽高，-1表示match_parent
     */
    int layoutSize = ViewGroup.LayoutParams.MATCH_PARENT;

    /**
     * 获取内容布局，并将该布局动态添加到新建的根布局
     *
     * @param ctx
     * @param layoutId
     * @param inflater
     * @return 返回装着原真实布局的新布局
     */
    private FrameLayout wrapLayout(Activity ctx, int layoutId, LayoutInflater inflater) {
        FrameLayout frameLayout = new FrameLayout(ctx);

        // Wrapper and content both use layoutSize for width and height, so changing that field
        // resizes the two together.
        ViewGroup.LayoutParams containerLp =
                new ViewGroup.LayoutParams(layoutSize, layoutSize);
        frameLayout.setLayoutParams(containerLp);

        FrameLayout.LayoutParams contentLp =
                new FrameLayout.LayoutParams(layoutSize, layoutSize);
        // The content is inflated with a null parent, so the layout_ attributes on its XML root
        // are dropped and contentLp decides its size instead.
        frameLayout.addView(inflater.inflate(layoutId, null), contentLp);

        return frameLayout;
    }

    /**
     * Pixel width used to cap the tip text; showTip subtracts dpToPx(64) from it.
     */
    public abstract int getScreenWidth();

    @Override
    public void initComponents() {
        PageHelper.initPageComponents(this);
    }

    @Override
    public void onCreated() {
        PageHelper.onCreated(this);
    }

    @Override
    public void preInit() {
        PageHelper.preInitPage(this);
    }

    @Override
    public void setListener() {
        PageHelper.setPageListener(this);
    }

    @Override
    public void afterSetListener() {
        PageHelper.afterSetListener(this);
    }

    /**
     *
     * @param inflater
     * @param container The optional parent view that the generated view will be
     *                  attached to. Note that this can be null when being
     *                  created from an XML file.
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached; dpToPx, runOnUi, the popups and
        // launchPage all read this stored activity later.
        activity = requireActivity();
        // 始终先生成根布局
        rootLayout = wrapLayout(activity, getLayoutId(), inflater);
        return rootLayout;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the app's Application to be a BaseApplication; launchPageForResult
        // reads its StartForResultCode counter through this field.
        application = (BaseApplication) obtainApplication();
        // Because this method is final, the steps always run in this order with onCreated last;
        // subclasses can change the steps but not their order.
        init();
        preInit();
        initComponents();
        setListener();
        afterSetListener();
        onCreated();
    }

    @Override
    public void onDestroy() {
        // Both timers are cancelled before the popups are dismissed, so neither timer can fire
        // after this point.
        cancelLoadingTimer();
        if (tipTimer != null) {
            tipTimer.cancel();
        }
        // The loading popup is dismissed only while the host activity is alive and the popup is
        // showing; any exception from dismiss is printed and swallowed so super.onDestroy still
        // runs.
        if (isActivityAlive(activity) && loadingPopup != null && loadingPopup.isShowing()) {
            try {
                loadingPopup.dismiss();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        dismissTip();
        super.onDestroy();
    }

    @Override
    public boolean isActivityAlive(Activity activity) {
        return PageHelper.isActivityAlive(this, activity);
    }

    public int dpToPx(int dp) {
        // Scales the pixel size of R.dimen.onedp; if onedp resolves to 3 px, dpToPx(64) gives 192,
        // always an integer multiple of that one-dp size.
        return activity.getResources().getDimensionPixelSize(R.dimen.onedp) * dp;
    }

    /**
     * Started by dismissLoading and cancelled by cancelLoadingTimer and onDestroy.
     */
    CountDownTimer loadingTimer;
    boolean loadingDismissing;

    /**
     * 取消加载框关闭计时器
     */
    public void cancelLoadingTimer() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
    }

    public void dismissLoading() {
        loadingDismissing = true;
        // Dismissal is handed to a DialogHostLoadingTimer built on the UI thread, with a random
        // length of 400 to 549 ms (nextInt(150) gives 0 to 149) and a 1000 ms tick interval.
        runOnUi(() -> loadingTimer = new DialogHostLoadingTimer(
                this, new Random().nextInt(150) + 400, 1000).start());
    }

    public void showLoading() {
        // A second call does not create another popup; it only clears the dismissing flag.
        if (loadingPopup != null) {
            loadingDismissing = false;
            return;
        }
        // Inflated with a null parent, so the MATCH_PARENT sizes given to the popup below decide
        // its size.
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dlg, null);
        // The MATCH_PARENT sizes make the popup fill the screen, and true makes it focusable.
        loadingPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        ImageView loadingImageView = view.findViewById(R.id.loadingImageView);
        final Animation rotation = AnimationUtils.loadAnimation(activity, R.anim.loading_rotation);
        // 运动匀速
        rotation.setInterpolator(new LinearInterpolator());
        // 设置旋转效果
        loadingImageView.startAnimation(rotation);
        // runOnUi runs the runnable at once when already on the UI thread and posts it otherwise.
        runOnUi(() -> {
            loadingPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
        });
    }

    CountDownTimer tipTimer;

    /**
     * Every call builds a new popup and replaces tipPopup; the earlier popup is dismissed when the
     * new one is shown, and its timer cancelled.
     */
    public void showTip(String tips, long cancelDelay) {
        View view = LayoutInflater.from(activity).inflate(R.layout.alert, null);
        // Kept in a local because the lambda below runs after tipPopup already points at the new
        // popup.
        PopupWindow shownPopup = tipPopup;
        tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        tipPopup.setTouchable(true);
        tipPopup.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        tipPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // A tap anywhere on the full-screen view dismisses whatever tipPopup holds at tap time,
        // which is the newest popup.
        view.setOnClickListener(v -> {
            if (tipPopup != null && tipPopup.isShowing()) {
                try {
                    tipPopup.dismiss();
                } catch (Throwable tr) {
                    tr.printStackTrace();
                }
            }
        });
        TextView tipT = view.findViewById(R.id.tipsTextView);
        // Caps the message width at 64 dp under getScreenWidth; with a 1080 px screen and a 3 px
        // onedp the cap is 1080 - 192 = 888 px.
        tipT.setMaxWidth(getScreenWidth() - dpToPx(64));
        runOnUi(() -> {
            if (shownPopup != null && shownPopup.isShowing()) {
                shownPopup.dismiss();
            }
            String text = tips;
            // Some network error texts are swapped for fixed messages; each test reads a
            // lower-cased copy, so "Failed to connect to host" also matches, and the four tests
            // cannot match the same text.
            if (tips.toLowerCase().startsWith("failed to connect to")) {
                text = "服务器未响应，连接超时！";
            }
            if (tips.toLowerCase().startsWith("unable to resolve host")) {
                text = "数据请求发生了错误，请稍后重试";
            }
            if (tips.toLowerCase().equals("未知错误")) {
                text = "数据请求发生了错误，请稍后重试";
            }
            if (tips.toLowerCase().equals("timeout")) {
                text = "连接超时，请稍后重试";
            }
            tipT.setText(text);
            // These nested calls already run on the UI thread, so they execute at once and in
            // order: show the popup, then restart the tip timer.
            runOnUi(() -> tipPopup.showAtLocation(view, Gravity.CENTER, 0, 0));
            runOnUi(() -> {
                if (tipTimer != null) {
                    tipTimer.cancel();
                }
                // Any previous tip timer is cancelled first, and the new DialogHostTipsTimer gets
                // cancelDelay as its length and 10000 ms as its interval.
                tipTimer = new DialogHostTipsTimer(this, cancelDelay, 10000).start();
            });
        });
    }

    public void showTipShort(String tips) {
        // Shows the tip with a 2000 ms timer length.
        showTip(tips, 2000);
    }

    public void dismissTip() {
        // Does nothing when the host activity is gone or no tip is showing; exceptions from
        // dismiss are printed and swallowed.
        if (isActivityAlive(activity) && tipPopup != null && tipPopup.isShowing()) {
            try {
                tipPopup.dismiss();
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
    }

    /**
     * Starts the page from the host activity and applies getEnterAnim and getExitAnim to that
     * transition.
     */
    public void launchPage(Class<? extends BaseActivity2> page) {
        getActivity().startActivity(
                new Intent(getActivity(), page)
        );
        activity.overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    /**
     * 在页面A启动页面B并设置回调，A将在B返回时接收到操作数据
     * @param page
     */
    protected void launchPageForResult(Class<? extends BaseActivity2> page, ActivityResultCallback callback) {
        // Only one pending request is kept: a later launch overwrites both callback and code, so
        // the earlier page's result no longer matches.
        resultCallback = callback;
        // The code is read from the application-wide StartForResultCode counter and then
        // increased, so each launch gets a new value; the same value goes to the started page as
        // the $START_FOR_RESULT_CODE extra.
        requestCode = application.StartForResultCode++;
        startActivityForResult(
                new Intent(getActivity(), page)
                        .putExtra("$START_FOR_RESULT_CODE", requestCode),
                requestCode);
        activity.overridePendingTransition(getEnterAnim(), getExitAnim());
    }

    private int requestCode;
    private ActivityResultCallback resultCallback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is handled only when both the request code and the result code equal the
        // stored code; anything else is ignored.
        if (this.requestCode != requestCode || this.requestCode != resultCode) {
            return;
        }
        // The returned object is read from the $RETURNED_RESULT extra and must be a BaseListener,
        // else the cast throws.
        BaseListener baseListener = (BaseListener) data.getSerializableExtra("$RETURNED_RESULT");
        resultCallback.onResult(baseListener);
    }

    public void runOnUi(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    public void openUrl(String url) {
        // startActivity throws ActivityNotFoundException when no installed app handles the
        // ACTION_VIEW intent.
        startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)));
    }

    private BaseApplication application;

    /**
     * 先在根布局中查找视图，找不到时在宿主Activity中查找
     */
    protected final <T extends View> T findView(int id) {
        // The root layout is searched first and the host activity only on a miss, so an id present
        // in both resolves to the fragment's own view; a hit calls findViewById twice.
        return rootLayout != null && rootLayout.findViewById(id) != null
                ? rootLayout.findViewById(id)
                : activity.findViewById(id);
    }

    protected final Application obtainApplication() {
        return activity.getApplication();
    }
}
