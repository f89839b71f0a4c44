package com.ralvatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ralvatra.AppHost;
import com.ralvatra.base.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void goodAccountSignsIn() throws Exception {
        AppHost.backend();
        CommonApplication app = (CommonApplication) RuntimeEnvironment.getApplication();
        Activity signIn = AppHost.start(new Intent(app, SignInActivity.class));
        ((EditText) signIn.findViewById(R.id.phoneNoEditText)).setText(AppHost.ACCOUNT);
        ((EditText) signIn.findViewById(R.id.passwordEditText)).setText(AppHost.PASSWORD);
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.await(signIn::isFinishing);
        assertEquals(AppHost.ACCOUNT, app.account);
        assertTrue(app.baseUrl.endsWith("/zc/"));
    }

    @Test
    public void emptyAccountTips() throws Exception {
        Activity signIn = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), SignInActivity.class));
        signIn.findViewById(R.id.signInButton).performClick();
        AppHost.await(() -> "请输入账号".equals(AppHost.latestTip()));
    }

    @Test
    public void helperSignsIn() throws Exception {
        assertEquals(AppHost.ACCOUNT, AppHost.signIn().account);
    }
}
