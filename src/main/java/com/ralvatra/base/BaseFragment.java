/*
 * Fragment base that works like BaseActivity. After creation it calls loadData; on each resume it
 * locks the host activity to portrait and calls refreshData. Page requests go to PageSupport.
 * Dialogs, the clipboard, sizes and the status bar height all work through the activity field and
 * runOnUi from the superclass, and user choices are routed to ActionCallback or DecisionCallback.
 */
package com.ralvatra.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

public abstract class BaseFragment extends BaseFragment2 implements PageHost {
    /**
     * Set in init from obtainApplication and null before that.
     */
    public CommonApplication app;

    public void loadData() {
    }

    public void refreshData() {
    }

    @Override
    public void onCreated() {
        super.onCreated();
        loadData();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onResume() {
        // The orientation is set on the host activity, which must already be attached when
        // onResume runs.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        refreshData();
    }

    @Override
    public int getEnterAnim() {
        return PageSupport.getEnterAnim(this);
    }

    @Override
    public void setPageData(Object obj) {
        PageSupport.setPageData(this, obj);
    }

    public void copyToClipboard(String label, String text) {
ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
clipboard.setPrimaryClip(ClipData.newPlainText(label,
  text));
    }

    public void showConfirmDialog(String title, String content, DecisionCallback dialogBox) {
        // The left button is "取消" (cancel) and is wired to onNegative; the right button is "确定"
        // (confirm) and is wired to onPositive.
        showChoiceDialog(title, "取消", "确定", content, dialogBox);
    }

    public void showAlertDialog(String title, String message, ActionCallback alertBox) {
// The builder is made on the calling thread and only show is passed to runOnUi.
AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton("确定",
                (dialogInterface, which) -> alertBox.onConfirm());
        runOnUi(dialog::show);
    }

    public void showChoiceDialog(String title, String leftButton, String rightButton, String content, DecisionCallback confirmBox) {
        // Here both building and showing happen inside runOnUi.
        runOnUi(() -> {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
            dialog.setTitle(title);
            dialog.setMessage(content);
            dialog.setPositiveButton(rightButton,
                    (dialogInterface, which) -> confirmBox.onPositive());
            dialog.setNegativeButton(leftButton,
                    (dialogInterface2, which2) -> confirmBox.onNegative());
            dialog.show();
        });
    }

    @Override
    public boolean handlePageResult(BaseListener result) {
        return PageSupport.handlePageResult(this, result);
    }

    public void setViewHeight(int id, int height) {
// If findView returns null for this id, getLayoutParams throws.
final View view = findView(id);
ViewGroup.LayoutParams params = view.getLayoutParams();
params.height = height;
view.setLayoutParams(params);
    }

    @Override
    public void attachPage(Activity activity) {
        PageSupport.attachPage(this, activity);
    }

    @Override
    public int getExitAnim() {
        return PageSupport.getExitAnim(this);
    }

    @Override
    public int getScreenWidth() {
return activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public final void init() {
        app = (CommonApplication) obtainApplication();
        // The host activity, not the fragment, is passed to PageSupport.attachPage.
        attachPage(activity);
    }

    public int getStatusBarHeight() {
        // Uses the same 20dp fallback as BaseActivity, only when no system status_bar_height dimen
        // is found; for example, density 3.0 gives 60 px.
        int defaultHeight = (int) Math.ceil(20 * activity.getResources().getDisplayMetrics().density);
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return defaultHeight;
    }
}
