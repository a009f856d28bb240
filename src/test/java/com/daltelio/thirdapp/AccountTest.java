package com.daltelio.thirdapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.daltelio.thirdapp.Activity.ForgetPassword;
import com.daltelio.thirdapp.Activity.LoginActivity;
import com.daltelio.thirdapp.Activity.RegistrationActivity;
import com.daltelio.thirdapp.Activity.SplashActivity;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register and reset the password, with the rules each rests on. */
public class AccountTest extends AppTestBase {

    @Test
    public void splashOpensLogin() throws Exception {
        SplashActivity splash = start(SplashActivity.class);
        next(splash, LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        loggedIn();
        assertNotNull(Utils.getPref(Constants.token, app));
        assertNotNull(Utils.getPref(Constants.referral_code, app));
        assertEquals("0.00", Utils.getPref(Constants.balance, app));
        assertEquals("1", Utils.getPref(Constants.ad_type, app));
        assertEquals("9876543210", Utils.getPref(Constants.mobileno, app));
        assertTrue(Preferences.getKey1().startsWith("[\""));
    }

    @Test
    public void registerWithTheOtpOpensMainAndTheUserLogsInAgain() throws Exception {
        RegistrationActivity registration = openRegistration("Ravi", "9876500001", "WELCOME");
        AlertDialog otp = latestAlert();
        ((TextView) otp.findViewById(R.id.et_otp)).setText(server.lastOtp("9876500001"));
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = next(registration, MainActivity.class);

        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Mobile No : 9876500001", ((TextView) header.findViewById(R.id.tvMobile)).getText().toString());
        login("9876500001", server.lastOtp("9876500001"));
    }

    @Test
    public void resetPasswordWithTheOtpThenLogInWithIt() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        final ForgetPassword reset = start(ForgetPassword.class);
        View root = reset.getWindow().getDecorView();
        type(root, R.id.etMobile, "9876543210");
        root.findViewById(R.id.btnSubmit).performClick();
        waitFor(visible(root, R.id.llOtp));
        type(root, R.id.etOtp, server.lastOtp("9876543210"));
        type(root, R.id.etPwd, "secret7");
        type(root, R.id.etConPwd, "secret7");
        root.findViewById(R.id.btnSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reset.isFinishing();
            }
        });
        login("9876543210", "secret7");
    }

    @Test
    public void emptyFieldsAndMismatchedPasswordsAreRefusedWithTheirMessages() throws Exception {
        View login = start(LoginActivity.class).getWindow().getDecorView();
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Your Username", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_username, "9876543210");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please Enter Your Password", ShadowToast.getTextOfLatestToast());

        View registration = start(RegistrationActivity.class).getWindow().getDecorView();
        registration.findViewById(R.id.btn_reg).performClick();
        assertEquals("Please Enter Your Fullname", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.etName, "Ravi");
        registration.findViewById(R.id.btn_reg).performClick();
        assertEquals("Please Enter Your Mobilenumber", ShadowToast.getTextOfLatestToast());
        type(registration, R.id.etMoNo, "9876500001");
        registration.findViewById(R.id.btn_reg).performClick();
        assertEquals("Please Enter Refer Code", ShadowToast.getTextOfLatestToast());

        View reset = start(ForgetPassword.class).getWindow().getDecorView();
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please enter Mobile Number", ((TextView) reset.findViewById(R.id.etMobile)).getHint());
        createUser("Asha", "9876543210", "WELCOME");
        type(reset, R.id.etMobile, "9876543210");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitFor(visible(reset, R.id.llOtp));
        type(reset, R.id.etOtp, server.lastOtp("9876543210"));
        type(reset, R.id.etPwd, "secret7");
        type(reset, R.id.etConPwd, "secret8");
        reset.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Password Do not Match", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRepliesShowTheirMessage() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        View login = start(LoginActivity.class).getWindow().getDecorView();
        type(login, R.id.edt_username, "9876543210");
        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(toastShown());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));

        openRegistrationAndSubmit("Ravi", "9876500001", "NOSUCHCODE");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && messageOf(latestAlert()) != null;
            }
        });
        assertTrue(messageOf(latestAlert()).toLowerCase().contains("refer"));
    }

    @Test
    public void wrongOtpReopensTheDialogWithTheMessage() throws Exception {
        final RegistrationActivity registration = openRegistration("Ravi", "9876500001", "WELCOME");
        final AlertDialog first = latestAlert();
        ((TextView) first.findViewById(R.id.et_otp)).setText("0000".equals(server.lastOtp("9876500001")) ? "1111" : "0000");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        assertEquals("Wrong OTP, please try again", messageOf(latestAlert()));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void codeFiveClearsTheStoredAdType() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        Utils.setPref(Constants.ad_type, "1", app);
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> click = new HashMap<>();
            click.put(Constants.type, "1");
            click.put(Constants.view_time, "100");
            click.put(Constants.mob_imei, "99876543210");
            new JSONParser().makeHttpRequest(Constants.Url + Constants.credit, "POST", click);
        }
        View login = start(LoginActivity.class).getWindow().getDecorView();
        type(login, R.id.edt_username, "9876543210");
        type(login, R.id.edt_password, server.lastOtp("9876543210"));
        login.findViewById(R.id.btn_login).performClick();
        waitFor(toastShown());
        assertNull(Utils.getPref(Constants.ad_type, app));
    }

    private RegistrationActivity openRegistrationAndSubmit(String name, String mobile, String referral) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.tv_register).performClick();
        RegistrationActivity registration = next(login, RegistrationActivity.class);
        View root = registration.getWindow().getDecorView();
        type(root, R.id.etName, name);
        type(root, R.id.etMoNo, mobile);
        type(root, R.id.etReferNo, referral);
        root.findViewById(R.id.btn_reg).performClick();
        return registration;
    }

    /** Registers through the screens up to the OTP dialog. */
    private RegistrationActivity openRegistration(String name, String mobile, String referral) throws Exception {
        RegistrationActivity registration = openRegistrationAndSubmit(name, mobile, referral);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_otp) != null;
            }
        });
        return registration;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    private static Callable<Boolean> visible(final View root, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return root.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
