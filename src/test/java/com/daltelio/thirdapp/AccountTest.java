package com.daltelio.thirdapp;

import android.view.View;

import com.daltelio.thirdapp.Activity.LoginActivity;
import com.daltelio.thirdapp.Activity.SplashActivity;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Start, log in, register and reset the password. */
public class AccountTest extends AppTestBase {

    @Test
    public void splashOpensLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        MainActivity main = loggedIn();
        assertNotNull(Utils.getPref(Constants.token, app));
        assertEquals("1", Utils.getPref(Constants.ad_type, app));
        assertEquals("9876543210", Utils.getPref(Constants.mobileno, app));
        assertTrue(Preferences.getKey1().startsWith("["));
        assertNotNull(main);
    }
}
