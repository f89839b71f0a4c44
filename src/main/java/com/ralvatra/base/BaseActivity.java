/*
 * Activity base that ties page loading to lifecycle hooks and passes page requests to PageSupport.
 * afterSetListener calls initData after the superclass step, onCreated calls loadData, and every
 * resume calls reloadData, so subclasses fill in only the hooks they need. init caches the
 * CommonApplication and attaches this activity as a page.
 */
package com.ralvatra.base;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseActivity extends BaseActivity2 implements PageHost {
    /**
     * Set in init and null until init runs.
     */
    public CommonApplication app;

    public void initData() {
    }

    public void loadData() {
    }

    public void reloadData() {
    }

    @Override
    public void afterSetListener() {
        super.afterSetListener();
        initData();
    }

    @Override
    public void onCreated() {
        super.onCreated();
        loadData();
    }

    @Override
    public int getEnterAnim() {
        return PageSupport.getEnterAnim(this);
    }

    @Override
    public void setPageData(Object obj) {
        PageSupport.setPageData(this, obj);
    }

    @Override
    public boolean handlePageResult(BaseListener result) {
        return PageSupport.handlePageResult(this, result);
    }

    @Override
    public void attachPage(Activity activity) {
        PageSupport.attachPage(this, activity);
    }

    @Override
    public void copyToClipboard(String label, String text) {
ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
clipboard.setPrimaryClip(ClipData.newPlainText(label,
  text));
    }

    @Override
    public int getExitAnim() {
        return PageSupport.getExitAnim(this);
    }

    @Override
    public void finishBack() {
        // finish receives a result holding "Back" rather than null.
        BaseListener result = new BaseListener();
        result.setValue("Back");
        finish(result);
    }

    @Override
    public int getStatusBarHeight() {
        // Fallback of 20dp rounded up, used when the system dimen lookup returns 0; for example,
        // density 2.75 gives ceil(55.0) = 55 px.
        int defaultHeight = (int) Math.ceil(20 * getResources().getDisplayMetrics().density);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return getResources().getDimensionPixelSize(resourceId);
        }
        return defaultHeight;
    }

    public int getVerCode() {
        // Stays 0 when the package lookup fails.
        int versionInt = 0;
        try {
PackageManager pm = getApplicationContext().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getApplicationContext().getPackageName(), 0);
            versionInt = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionInt;
    }

    @Override
    public final void init() {
        app = (CommonApplication) getApplication();
        attachPage(this);
    }

    @Override
    protected void onResume() {
        // Portrait is requested before super.onResume, so the page resumes already locked;
        // reloadData then runs on every return to the page.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onResume();
        reloadData();
    }

    @Override
    public void setViewHeight(int id, int height) {
// The id must exist in the current layout, because findViewById returns null otherwise and
// getLayoutParams then throws.
final View view = findViewById(id);
ViewGroup.LayoutParams params = view.getLayoutParams();
params.height = height;
view.setLayoutParams(params);
    }
}
