/*
 * Sets up the home tab: an auto-playing banner of six bundled drawables, a WebView that shows the
 * server's notifications page, and a one-time notice dialog fetched through app.requestClient.
 * initComponents binds the views, configures the WebView and starts its page load, and sizes the
 * status-bar and banner areas. loadData then registers the fragment as app.homePage, fills and
 * starts the banner, and requests the notice text. loadData uses the banner field, so
 * initComponents has to run before it.
 */
package com.ralvatra.ui;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import com.ralvatra.base.BaseFragment;
import com.ralvatra.zctrs.CommonParam;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    Banner banner;
    List<Integer> mImages = new ArrayList<>();
    WebView notificationsWebView;

    @Override
    public void loadData() {
        // Exposes this fragment to the rest of the app through the shared app object.
        app.homePage = this;
        // Each call to loadData appends these six ids again; the list is not cleared first.
        mImages.add(R.drawable.b1);
        mImages.add(R.drawable.b2);
        mImages.add(R.drawable.b3);
        mImages.add(R.drawable.b4);
        mImages.add(R.drawable.b5);
        mImages.add(R.drawable.b6);
        // The images are drawable resource ids, so the loader casts path back to Integer before
        // handing it to Picasso; 6000 ms is six seconds per slide.
        banner.setImageLoader(new ImageLoader() {
                    @Override
                    public void displayImage(Context context, Object path, ImageView imageView) {
                        Picasso.with(context).load((Integer) path).into(imageView);
                    }
                })
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(6000)
                .setImages(mImages)
                .setBannerStyle(1)
                .setIndicatorGravity(6)
                .start();
        loadNotifications();
    }

    @Override
    public int getLayoutId() {
        return R.layout.home;
    }

    @Override
    public void initComponents() {
        banner = findView(R.id.myBanner);
        notificationsWebView = findView(R.id.notificationsWebView);

        // The page is always fetched from the network, starts at 100% scale and may run JavaScript
        // and open windows.
        WebSettings websettings = notificationsWebView.getSettings();//获取webview设置属性
        websettings.setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        websettings.setJavaScriptEnabled(true);
        websettings.setSavePassword(false);

        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件数据
        websettings.setAllowFileAccess(true);
        //设置此属性,可任意比例缩放
        websettings.setUseWideViewPort(true);
        websettings.setLoadWithOverviewMode(true);
        websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存，只从网络获取数据
        notificationsWebView.setVerticalScrollbarOverlay(true);
        notificationsWebView.setInitialScale(100);//设置初始载入的缩放值为100%

        // 链接在本WebView内打开，不跳转到系统浏览器
        notificationsWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        // The notifications page is resolved against app.baseUrl, so it follows whichever server
        // base the app is using.
        notificationsWebView.loadUrl(app.baseUrl + "notifications.html");
        notificationsWebView.reload();

        setViewHeight(R.id.statusBar, getStatusBarHeight());
        //根据屏幕初始化bannerCL高度，设置为宽度的一半
        setViewHeight(R.id.bannerCL, getScreenWidth() / 2);
    }

    public void onRefresh() {

    }

    /**
     * Sends the getNotificationsZc request with an empty parameter. On success the text is shown
     * in a dialog with each line break doubled, so "a\nb" becomes "a\n\nb" with a blank line
     * between entries. A null result or an error shows nothing.
     */
    void loadNotifications() {
        app.requestClient.fetch(new CommonParam().setTrsCode("getNotificationsZc").setP(""), result -> {
            if (result != null && !result.errorOccurred()) {
                showAlertDialog("通知/公告", String.valueOf(result.getR()).replaceAll("\n", "\n\n"), () -> {
                });
            }
        });
    }

    @Override
    public void setListener() {

    }
}
