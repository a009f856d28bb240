/*
 * Drives the account screens end to end against the backend that the base class starts. The flows
 * covered are splash to login, login storing the session, registration confirmed through an OTP
 * dialog, and password reset done in two submits on one screen. Most tests type into the real
 * views, click, and then use waitFor so the app's background requests can finish before asserting
 * on toasts, alert dialogs, stored preferences or the next started activity. OTPs are read from
 * server.lastOtp, and a user made by createUser logs in with that last OTP as the first password.
 * Stopping the server partway through drives the no-reply paths, which end in the RETRY text.
 */
package com.daltelio.thirdapp;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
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
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, log in, register and reset the password, with the rules each rests on. */
public class AccountTest extends AppTestBase {

    @Test
    public void splashOpensLogin() throws Exception {
        // The splash screen needs no input, so next() only has to wait for it to start
        // LoginActivity.
        SplashActivity splash = start(SplashActivity.class);
        next(splash, LoginActivity.class);
        // The splash screen must finish itself, so Back cannot return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginStoresTheSessionAndOpensMain() throws Exception {
        // loggedIn creates the user through the backend and logs in through the login screen, so
        // every preference checked below comes from the login reply.
        loggedIn();
        assertNotNull(Utils.getPref(Constants.token, app));
        assertNotNull(Utils.getPref(Constants.referral_code, app));
        // A new user starts with a balance of "0.00" and ad type "1".
        assertEquals("0.00", Utils.getPref(Constants.balance, app));
        assertEquals("1", Utils.getPref(Constants.ad_type, app));
        assertEquals("9876543210", Utils.getPref(Constants.mobileno, app));
        // The login reply stores key1 as JSON text: an array whose first element is a string.
        assertTrue(Preferences.getKey1().startsWith("[\""));
        assertEquals("Welcome Asha", ShadowToast.getTextOfLatestToast());

        // another user on the same phone logs in with their own number
        login("9876500001", createUser("Ravi", "9876500001", "WELCOME"));
        // The stored mobile number is overwritten by the second login rather than kept from the
        // first.
        assertEquals("9876500001", Utils.getPref(Constants.mobileno, app));
    }

    @Test
    public void aDeniedPhonePermissionIsNotAskedForAgain() {
        // READ_PHONE_STATE is refused both at the application and in the telephony shadow, so
        // LoginActivity has to ask for it on start.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setReadPhoneStatePermission(false);
        try {
            LoginActivity login = start(LoginActivity.class);
            ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
            assertNotNull(asked);
            // The reply grants the first requested permission and denies the second.
            login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
            // assertSame passes only if no new permission request was made after the denial.
            assertSame(asked, shadowOf(login).getLastRequestedPermission());
        } finally {
            // The flag is restored in finally, so a failed assertion still leaves device-id reads
            // allowed.
            phone.setReadPhoneStatePermission(true);
        }
    }

    @Test
    public void registerWithTheOtpOpensMainAndTheUserLogsInAgain() throws Exception {
        RegistrationActivity registration = openRegistration("Ravi", "9876500001", "WELCOME");
        // The OTP dialog is the latest dialog because openRegistration waited for a shown dialog
        // holding et_otp.
        AlertDialog otp = latestAlert();
        ((TextView) otp.findViewById(R.id.et_otp)).setText(server.lastOtp("9876500001"));
        // The positive button sends the typed OTP to verify the registration.
        otp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivity main = next(registration, MainActivity.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration successful"));

        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header shows the number that was just registered.
        assertEquals("Mobile No : 9876500001", ((TextView) header.findViewById(R.id.tvMobile)).getText().toString());
        // The backend makes the first password from the registration OTP, so that OTP must also
        // work as the password.
        login("9876500001", server.lastOtp("9876500001"));
    }

    @Test
    public void resetPasswordWithTheOtpThenLogInWithIt() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        // The variable is final so the anonymous Callable below can read it.
        final ForgetPassword reset = start(ForgetPassword.class);
        View root = reset.getWindow().getDecorView();
        type(root, R.id.etMobile, "9876543210");
        root.findViewById(R.id.btnSubmit).performClick();
        // The first submit asks the backend for an OTP, and llOtp only becomes visible once the
        // reply arrives.
        waitFor(visible(root, R.id.llOtp));
        type(root, R.id.etOtp, server.lastOtp("9876543210"));
        type(root, R.id.etPwd, "secret7");
        type(root, R.id.etConPwd, "secret7");
        // The same button now submits the OTP and the new password instead of requesting an OTP.
        root.findViewById(R.id.btnSubmit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen finishes itself only after the backend accepts the reset.
                return reset.isFinishing();
            }
        });
        // A successful login with the new password proves the reset reached the backend.
        login("9876543210", "secret7");
    }

    @Test
    public void emptyFieldsAndMismatchedPasswordsAreRefusedWithTheirMessages() throws Exception {
        View login = start(LoginActivity.class).getWindow().getDecorView();
        login.findViewById(R.id.btn_login).performClick();
        // Validation runs in field order, so each click reports only the first empty field.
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
        // An empty mobile number on this screen is reported in the field's hint, not in a toast.
        assertEquals("Please enter Mobile Number", ((TextView) reset.findViewById(R.id.etMobile)).getHint());
        // The user is created only now, because the OTP step needs a registered number.
        createUser("Asha", "9876543210", "WELCOME");
        type(reset, R.id.etMobile, "9876543210");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitFor(visible(reset, R.id.llOtp));
        type(reset, R.id.etOtp, server.lastOtp("9876543210"));
        type(reset, R.id.etPwd, "secret7");
        type(reset, R.id.etConPwd, "secret8");
        reset.findViewById(R.id.btnSubmit).performClick();
        // The mismatch is caught on the phone before any request, so the toast is there right
        // after the click.
        assertEquals("Password Do not Match", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedRepliesShowTheirMessage() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        View login = start(LoginActivity.class).getWindow().getDecorView();
        type(login, R.id.edt_username, "9876543210");
        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The toast comes from the backend's refusal, so the test has to wait for the reply.
        waitFor(toastShown());
        // The toast text is also the assertion message, so a failure shows what the app actually
        // said.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().toLowerCase().contains("password"));

        openRegistrationAndSubmit("Ravi", "9876500001", "NOSUCHCODE");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The instanceof check comes first because latestAlert casts; messageOf gives null
                // for a dialog without a message view.
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && messageOf(latestAlert()) != null;
            }
        });
        assertTrue(messageOf(latestAlert()).toLowerCase().contains("refer"));
    }

    @Test
    public void wrongOtpReopensTheDialogWithTheMessage() throws Exception {
        // A controller is kept so the test can pause, stop and restart the same activity.
        ActivityController<RegistrationActivity> screen = Robolectric.buildActivity(RegistrationActivity.class).setup();
        final RegistrationActivity registration = screen.get();
        submit(registration, "Ravi", "9876500001", "WELCOME");
        waitFor(otpDialogShown());
        screen.pause().stop();   // the user goes to read the SMS
        // Leaving the screen must not finish the activity, or the OTP dialog would be lost.
        assertFalse(registration.isFinishing());
        screen.restart().resume();
        final AlertDialog first = latestAlert();
        ((TextView) first.findViewById(R.id.et_otp)).setText("0000".equals(server.lastOtp("9876500001")) ? "1111" : "0000");
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait succeeds only when a new AlertDialog replaces the one that was just
                // submitted.
                return ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof AlertDialog;
            }
        });
        assertEquals("Wrong OTP, please try again", messageOf(latestAlert()));
        // A wrong OTP must not open MainActivity.
        assertNull(shadowOf(registration).getNextStartedActivity());

        // lastOtp is still read after stop, so the correct code is typed and the RETRY text can
        // only come from the missing reply.
        server.stop();
        final AlertDialog second = latestAlert();
        ((TextView) second.findViewById(R.id.et_otp)).setText(server.lastOtp("9876500001"));
        second.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != second && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(RETRY, messageOf(latestAlert()));
    }

    @Test
    public void aStepWithNoReplyIsReported() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        View reset = start(ForgetPassword.class).getWindow().getDecorView();
        type(reset, R.id.etMobile, "9876543210");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitFor(visible(reset, R.id.llOtp));
        // The server stops after the OTP step, so only the password submit goes unanswered.
        server.stop();
        type(reset, R.id.etOtp, server.lastOtp("9876543210"));
        type(reset, R.id.etPwd, "secret7");
        type(reset, R.id.etConPwd, "secret7");
        reset.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the toasts stops the next wait from matching the earlier RETRY toast.
        ShadowToast.reset();
        // On a new screen the first step, the OTP request, also gets no reply and shows RETRY as a
        // toast.
        View resetAgain = start(ForgetPassword.class).getWindow().getDecorView();
        type(resetAgain, R.id.etMobile, "9876543210");
        resetAgain.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> RETRY.equals(ShadowToast.getTextOfLatestToast()));

        submit(start(RegistrationActivity.class), "Ravi", "9876500001", "WELCOME");
        // When registration gets no reply, it shows RETRY in an alert dialog instead of a toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && RETRY.equals(messageOf(latestAlert())));
    }

    @Test
    public void codeFiveClearsTheStoredAdType() throws Exception {
        createUser("Asha", "9876543210", "WELCOME");
        // ad_type is set first, so a null afterwards can only come from the login removing it.
        Utils.setPref(Constants.ad_type, "1", app);
        for (int i = 0; i < 3; i++) {
            HashMap<String, String> click = new HashMap<>();
            click.put(Constants.type, "1");
            click.put(Constants.view_time, "100");
            // The device id matches the one createUser registers, which is "9" followed by the
            // number, so all three credits come from that user's phone.
            click.put(Constants.mob_imei, "99876543210");
            new JSONParser().makeHttpRequest(Constants.Url + Constants.credit, "POST", click);
        }
        View login = start(LoginActivity.class).getWindow().getDecorView();
        type(login, R.id.edt_username, "9876543210");
        // The first password is the registration OTP.
        type(login, R.id.edt_password, server.lastOtp("9876543210"));
        login.findViewById(R.id.btn_login).performClick();
        // The test waits for any toast, since this login is not expected to open MainActivity.
        waitFor(toastShown());
        assertNull(Utils.getPref(Constants.ad_type, app));
    }

    /**
     * Callers compare this with equals, so it must match the app's text character for character.
     */
    private static final String RETRY = "Please Tty After Sometimes....!!!";

    private RegistrationActivity openRegistrationAndSubmit(String name, String mobile, String referral) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The register link on the login screen has to open RegistrationActivity, which next()
        // checks.
        login.findViewById(R.id.tv_register).performClick();
        return submit(next(login, RegistrationActivity.class), name, mobile, referral);
    }

    /**
     * Fields are filled in the order the screen validates them, and the same activity is returned
     * for chaining.
     */
    private static RegistrationActivity submit(RegistrationActivity registration, String name, String mobile, String referral) {
        View root = registration.getWindow().getDecorView();
        type(root, R.id.etName, name);
        type(root, R.id.etMoNo, mobile);
        type(root, R.id.etReferNo, referral);
        root.findViewById(R.id.btn_reg).performClick();
        return registration;
    }

    /** Registers through the screens up to the OTP dialog. */
    private RegistrationActivity openRegistration(String name, String mobile, String referral) throws Exception {
        // Submitting sends the registration, and the OTP dialog appears only after the backend
        // replies.
        RegistrationActivity registration = openRegistrationAndSubmit(name, mobile, referral);
        waitFor(otpDialogShown());
        return registration;
    }

    private static Callable<Boolean> otpDialogShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing dialog that holds et_otp counts, which keeps progress or message
                // dialogs from matching.
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.et_otp) != null;
            }
        };
    }

    private static AlertDialog latestAlert() {
        // The cast throws if the latest dialog is not an AlertDialog, so waits check instanceof
        // before calling this.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String messageOf(AlertDialog dialog) {
        // Dialogs built on a custom view, like the OTP dialog, may have no message view, and then
        // this gives null.
        TextView message = (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any toast counts, including one shown before the action being waited on.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    private static Callable<Boolean> visible(final View root, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The lookup must find the id in root, otherwise this throws.
                return root.findViewById(id).getVisibility() == View.VISIBLE;
            }
        };
    }
}
