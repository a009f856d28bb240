/*
 * Runs a two-step password reset driven by one submit button and the `check` flag. While `check`
 * is true, a click validates the mobile number and starts PostForgetPasswordServerAsync, which
 * reads the device IDs into the shared Utils fields and posts them with the number to the
 * forgetPwd endpoint. A response whose flag is "true" clears `check` and swaps the mobile section
 * for the OTP section. Later clicks validate the OTP and both passwords, then start
 * PostVerifyOtpServerAsync, which sends the stored mobileno and the same device IDs to the
 * newpassword endpoint. Both tasks share mProgressDialog and report failures through
 * DisplayAlertMessage or a toast, and a successful reset finishes the activity.
 */
package com.daltelio.thirdapp.Activity;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPassword extends AppCompatActivity {
    ActionBar actionBar;

    /**
     * Shared by both tasks: each onPreExecute assigns a new dialog here, and the matching
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    Button btnSubmit;
    EditText etMobile, etOtp, etPwd, etConPwd;
    /**
     * Set only when the first step is submitted, and the OTP step reads the number from this field
     * rather than from etMobile, which is hidden by then.
     */
    String mobileno;
    private LinearLayout llOtp, llmobile;
    /**
     * True while the mobile-number step is active. Only a successful forgetPwd response sets it to
     * false, and nothing in this class sets it back to true.
     */
    boolean check = true;
    private AlertDialog alertDialog, alertDialog1;
    AlertDialog.Builder dialogBuilder, dialogBuilder1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        actionBar = getSupportActionBar();
        actionBar.setTitle("Reset Password");

        etMobile = (EditText) findViewById(R.id.etMobile);
        etOtp = (EditText) findViewById(R.id.etOtp);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etConPwd = (EditText) findViewById(R.id.etConPwd);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        llOtp = (LinearLayout) findViewById(R.id.llOtp);
        llmobile = (LinearLayout) findViewById(R.id.llmobile);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button serves both steps, and `check` decides which validation and which
                // request a click runs.
                if (check) {
                    // An empty number sends no request. The hint is replaced with a coloured
                    // prompt, and the user can tap again.
                    if (etMobile.getText().toString().length() == 0) {
                        etMobile.setHint("Please enter Mobile Number");
                        etMobile.setHintTextColor(ContextCompat.getColor(ForgetPassword.this, R.color.colorPrimary));
                    } else {
                        mobileno = etMobile.getText().toString();
                        // The number arrives in doInBackground as args[0].
                        new PostForgetPasswordServerAsync().execute(mobileno);
                    }
                } else {
                    // Repeats the section swap that PostForgetPasswordServerAsync.onPostExecute
                    // made when it cleared `check`.
                    llOtp.setVisibility(View.VISIBLE);
                    llmobile.setVisibility(View.GONE);
                    // Checks run in order and stop at the first one that fails: empty OTP, empty
                    // password, empty confirmation, then mismatch. For example, OTP "1234" with
                    // passwords "abc" and "abd" reaches the mismatch toast and sends nothing.
                    if (etOtp.getText().toString().length() == 0) {
                        etOtp.setHint("Please enter OTP");
                        etOtp.setHintTextColor(ContextCompat.getColor(ForgetPassword.this, R.color.colorPrimary));
                    } else if (etPwd.getText().toString().length() == 0) {
                        etPwd.setHint("Please enter new password");
                        etPwd.setHintTextColor(ContextCompat.getColor(ForgetPassword.this, R.color.colorPrimary));
                    } else if (etConPwd.getText().toString().length() == 0) {
                        etConPwd.setHint("Please enter confirm password");
                        etConPwd.setHintTextColor(ContextCompat.getColor(ForgetPassword.this, R.color.colorPrimary));
                    } else if (!etPwd.getText().toString().equals(etConPwd.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "Password Do not Match", Toast.LENGTH_SHORT).show();
                    } else {
                        String otp = etOtp.getText().toString();
                        String password = etPwd.getText().toString();
                        // doInBackground reads args[0] as the password and args[1] as the OTP, and
                        // it takes the number from the mobileno field.
                        new PostVerifyOtpServerAsync().execute(password, otp, mobileno);
                    }
                }
            }
        });

    }


    /**
     * First step of the flow: it posts the mobile number and device IDs and, on success, switches
     * the screen to the OTP step.
     */
    class PostForgetPasswordServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();
        JSONObject jsonobject;

        public PostForgetPasswordServerAsync() {

        }

        /**
         * Runs on the UI thread before the request. The dialog is not cancelable, so the user
         * cannot interact until onPostExecute dismisses it.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ForgetPassword.this);
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }


        /**
         * getPhoneCount and getDeviceId(int) are API 23 calls. The annotation adds no runtime
         * check, so on older devices or without permission the inner catch absorbs the failure and
         * the request still goes out.
         */
        @TargetApi(Build.VERSION_CODES.M)
        protected JSONObject doInBackground(String... args) {
            try {

                TelephonyManager telephonyInfo = (TelephonyManager) ForgetPassword.this.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // With two slots, both IDs are refreshed. Otherwise only IMEI1 is, and IMEI2
                    // keeps whatever value the static field already held, possibly null.
                    if (telephonyInfo.getPhoneCount() == 2) {
                        Utils.IMEI1 = telephonyInfo.getDeviceId(0);
                        Utils.IMEI2 = telephonyInfo.getDeviceId(1);
                    } else {
                        Utils.IMEI1 = telephonyInfo.getDeviceId(0);
                    }
                    Log.e("Mobile imei", "Single 1 " + Utils.IMEI1);
                    Log.e("Mobile imei", "Single 2 " + Utils.IMEI2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Utils.gcm_id = Utils.getPref("registration_id", getApplicationContext());
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                // Sends the number together with both device-ID fields, in whatever state the
                // block above left them.
                KeyParams.put(Constants.mobileno, args[0]);
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);

                Log.d("request", "starting");
                JSONObject object = jsonParser.makeHttpRequest(Constants.Url + Constants.forgetPwd,
                        "POST", KeyParams);

                // A null response or any exception returns null. onPostExecute then shows the
                // retry toast.
                if (object != null) {
                    Log.d("JSON result", object.toString());
                    return object;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the message first, then branches on the flag. "true" moves the screen to the OTP
         * step, and anything else shows the server message in an alert.
         */
        protected void onPostExecute(JSONObject json) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    String message = jsonobject.getString(Constants.message);
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        json.getString(Constants.data);
                        // From here on, clicks take the OTP branch in onClick.
                        check = false;
                        llOtp.setVisibility(View.VISIBLE);
                        llmobile.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    } else {
                        DisplayAlertMessage(message);
                    }
                    // getString throws JSONException when the key is absent. Only the catch below
                    // then runs, and the step change above has already taken effect.
                    String code = jsonobject.getString(Constants.code);

                    // Code "5" clears the stored ad_type preference and shows the message again as
                    // a toast, whatever the flag was.
                    if (code != null && code.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, getApplicationContext());
                        Toast.makeText(getApplicationContext(), jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows a non-cancelable dialog that only its OK button dismisses. Both tasks use it to show a
     * server message when the flag is not "true".
     */
    public void DisplayAlertMessage(String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setCancelable(false);
        dialog.setTitle("Message");
        dialog.setMessage(message);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

            }
        });

        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Second step of the flow: it posts the new password, the OTP and the number from the first
     * step.
     */
    class PostVerifyOtpServerAsync extends AsyncTask<String, String, JSONObject> {
        String email;
        JSONParser jsonParser = new JSONParser();
        JSONObject jsonobject;

        public PostVerifyOtpServerAsync() {

        }

        /**
         * Same blocking, non-cancelable progress dialog as the first task, with its own message,
         * stored in the shared field.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ForgetPassword.this);
            mProgressDialog.setMessage("Please Wait OTP is Verfiying...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }


        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                Utils.getPref(Constants.mobileno, ForgetPassword.this);
                KeyParams.put(Constants.password, args[0]);
                KeyParams.put(Constants.otp, args[1]);
                // Taken from the field set in the first step, not from args.
                KeyParams.put(Constants.mobileno, mobileno);
                // These are the device IDs that PostForgetPasswordServerAsync left in Utils. This
                // task does not read them from the device again.
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);

                Log.d("request", "starting");
                JSONObject object = jsonParser.makeHttpRequest(Constants.Url + Constants.newpassword,
                        "POST", KeyParams);

                if (object != null) {
                    Log.d("JSON result", object.toString());
                    return object;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Unlike the first task, code "5" is checked before the flag here, so it clears the
         * ad_type preference before the success or failure branch runs.
         */
        protected void onPostExecute(JSONObject json) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {

                    String message = jsonobject.getString(Constants.message);
                    if (jsonobject.getString(Constants.code).equals("5")) {
                        Utils.setPref(Constants.ad_type, null, getApplicationContext());
                    }
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        json.getString(Constants.data);
                        Toast.makeText(getApplicationContext(), jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        // On success, the activity closes. On failure, the alert shows and the
                        // fields keep their values, so the user can correct them and submit again.
                        finish();
                    } else {
                        DisplayAlertMessage(message);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

    }

}
