package com.ralvatra;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.ralvatra.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * Starts the app as a phone would, against the backend stand-in: the launcher activity, then the sign-in page,
 * saved as target/signin.png with its texts printed; given -Daccount and -Dpassword, it signs in and does the same
 * for the main page (target/main.png). Run by the README's start command, left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        AppHost.backend();
        Context context = RuntimeEnvironment.getApplication();
        Activity splash = AppHost.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        Activity signIn = AppHost.next(splash);
        show(signIn, "signin");

        String account = System.getProperty("account");
        if (account == null) {
            return;
        }
        ((EditText) signIn.findViewById(R.id.phoneNoEditText)).setText(account);
        ((EditText) signIn.findViewById(R.id.passwordEditText)).setText(System.getProperty("password", ""));
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.deliverResult(splash, signIn);
        Activity main = AppHost.next(splash);
        AppHost.await(() -> ((ImageView) ((ViewGroup) main.findViewById(R.id.myBanner)).getChildAt(0)).getDrawable() != null
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        show(main, "main");
        System.out.println("== dialog: " + ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText());
    }

    private static void show(Activity activity, String name) throws Exception {
        File png = new File("target", name + ".png");
        AppHost.screenshot(activity, png);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + png + ")");
        AppHost.texts(activity.getWindow().getDecorView()).forEach(System.out::println);
    }
}
