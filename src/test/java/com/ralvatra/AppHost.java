package com.ralvatra;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvatra.base.CommonApplication;
import com.ralvatra.ui.R;
import com.ralvatra.xy.web.StatusCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of running the app under Robolectric: the backend stand-in on loopback, reached through the
 * JVM's https proxy setting (its certificate trusted through the pom's trust store), activities started from the
 * intents the app sends, results handed back, the clock run.
 */
public final class AppHost {
    public static final String ACCOUNT = "13800138000";
    public static final String PASSWORD = "demo123";
    private static BackendStub backend;

    public static synchronized BackendStub backend() throws IOException {
        if (backend == null) {
            backend = BackendStub.start();
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        }
        return backend;
    }

    /** Signs the demo account in through CommonApplication.signIn, the app's own way of signing in again. */
    public static CommonApplication signIn() throws IOException {
        backend();
        CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
        app.setPhoneNo(ACCOUNT);
        app.setPassword(PASSWORD);
        AtomicReference<Boolean> signedIn = new AtomicReference<>();
        app.signIn(new StatusCallback() {
            @Override
            public void onSuccess() {
                signedIn.set(true);
            }

            @Override
            public void onFailure() {
                signedIn.set(false);
            }
        });
        await(() -> signedIn.get() != null);
        if (!signedIn.get()) {
            throw new AssertionError("sign-in failed");
        }
        return app;
    }

    /** The text of the latest tip popup (showTips, showTip), or null when the latest popup is no tip. */
    public static String latestTip() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView tips = popup == null ? null : popup.getContentView().findViewById(R.id.tipsTextView);
        return tips == null ? null : tips.getText().toString();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the activity that from asked for last, after running the clock until it asks. */
    public static <T extends Activity> T next(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        await(() -> shadow.peekNextStartedActivity() != null);
        return start(shadow.getNextStartedActivity());
    }

    /** Hands the result of a finished child back to the parent that started it for a result. */
    public static void deliverResult(Activity parent, Activity child) {
        await(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper and the clock until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** The texts of the shown TextViews (buttons and edit fields too), with their hints where they are empty. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
