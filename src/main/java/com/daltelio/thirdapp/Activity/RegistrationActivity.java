/*
 * Collects a full name, mobile number and referral code, posts them with device identifiers to the
 * server's registration endpoint, and on success opens an OTP dialog whose code is posted to the
 * verify endpoint. A verified OTP saves account fields and ad settings into preferences and static
 * fields of Utils, then starts MainActivity and finishes this screen. In onCreate, when Play
 * services are available and no GCM id is cached, a background task registers one and stores it in
 * preferences, where the registration request reads it. Both requests send Utils.IMEI1 and
 * Utils.IMEI2 as the device identifier fields.
 */
package com.daltelio.thirdapp.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends AppCompatActivity {

    private EditText edt_username, edt_mobile, edt_pwd, edt_cpwd, edt_refralCode, edt_imei1, edt_imei2;
    private TextView tv_catname;
    private Button btn_reg;
    private EditText etName, etMoNo, etReferNo;
    private String imageString;
    private Bitmap ImageBitmap;
    private String userChoosenTask;
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;
    private ImageView img_profile;
    private ActionBar actionBar;
    private ProgressDialog mProgressDialog;
    List<String> listContents = new ArrayList<String>();
    private Spinner sp_profession;
    AlertDialog.Builder dialogBuilder;
    /**
     * Holds the OTP dialog from the latest showOtpDialog call. A successful verification dismisses
     * it.
     */
    AlertDialog b;
    private GoogleCloudMessaging gcm;
    /**
     * Set by the device ID read and by the permission callback. imeiNumberGetMethod uses it to
     * choose between reading per-slot IDs and requesting permissions.
     */
    private Boolean isPermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        edt_username = (EditText) findViewById(R.id.edt_username);
        edt_mobile = (EditText) findViewById(R.id.edt_mobile);
        edt_pwd = (EditText) findViewById(R.id.edt_pwd);
        edt_cpwd = (EditText) findViewById(R.id.edt_cpwd);
        etName = (EditText) findViewById(R.id.etName);

        etMoNo = (EditText) findViewById(R.id.etMoNo);
        etReferNo = (EditText) findViewById(R.id.etReferNo);
        edt_refralCode = (EditText) findViewById(R.id.edt_refralCode);

        btn_reg = (Button) findViewById(R.id.btn_reg);

        // Fetched once here. The registration task later sends this stored value as
        // advertising_id.
        Utils.googleAdvertiseId = Utils.getGoogleAdvertiseId();

        btn_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order: name, mobile number, referral code. Only the
                // first empty one gets a toast, and no request starts until all three have at
                // least one character. Whitespace counts as content.
                if (etName.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Your Fullname", Toast.LENGTH_SHORT).show();
                } else if (etMoNo.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Your Mobilenumber", Toast.LENGTH_SHORT).show();
                } else if (etReferNo.getText().toString().length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Refer Code", Toast.LENGTH_SHORT).show();
                } else {
                    // The registration task starts only when Utils.isNetworkAvailable returns
                    // true.
                    if (Utils.isNetworkAvailable(RegistrationActivity.this, true)) {
                        new PostRegServerAsync().execute();
                    }
                }
            }
        });

        // A null preference value means no id was ever cached, because registerInBackground stores
        // only non-null ids. Only then is a new registration started.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
            Utils.gcm_id = Utils.getPref("registration_id", getApplicationContext());
            if (Utils.gcm_id == null) {
                registerInBackground();
            }
        }
    }

    /**
     * Returns true only on SUCCESS. Recoverable errors show the system dialog with request code
     * PLAY_SERVICES_RESOLUTION_REQUEST, and no result for it is handled here.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(RegistrationActivity.this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, RegistrationActivity.this,
                        Constants.PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    /**
     * Each call builds a new dialog and replaces b, so b always refers to the newest one. The text
     * becomes the dialog message, so retries keep showing the server's last message.
     */
    public void showOtpDialog(final String text) {
        dialogBuilder = new AlertDialog.Builder(this);
        // Back and outside touches do not close the dialog. Only OK or Cancel do, and Cancel
        // closes it with no request.
        dialogBuilder.setCancelable(false);
        final View dialogView = getLayoutInflater().inflate(R.layout.otp_checkr, null);
        dialogBuilder.setView(dialogView);

        final EditText edt = (EditText) dialogView.findViewById(R.id.et_otp);
        dialogBuilder.setTitle("OTP Verification");
        dialogBuilder.setMessage(text);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // an empty code reopens the dialog
                if (edt.getText().toString().length() == 0) {
                    showOtpDialog(text);
                } else {
                    // The entered code is passed as args[0] to the verify task.
                    new PostVerifyOtpServerAsync().execute(edt.getText().toString());
                }
            }
        });

        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });


        b = dialogBuilder.create();
        b.show();
    }

    /**
     * Posts the OTP with the mobile number, both device IDs and the package name. onPreExecute
     * shows Utils.pdialog, and onPostExecute dismisses it before reading the reply.
     */
    class PostVerifyOtpServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONObject jsonobject;
        String email;
        JSONParser jsonParser = new JSONParser();
        JSONObject Detailjsonobject;

        @Override
        protected void onPreExecute() {
            Utils.pdialog(RegistrationActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<>();
                Utils.getPref(Constants.mobileno, RegistrationActivity.this);
                KeyParams.put(Constants.otp, args[0]);
                // The number is taken from the form field as it is now, not from preferences.
                KeyParams.put(Constants.mobileno, etMoNo.getText().toString());
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.package_name, getPackageName());

                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Constants.Url + Constants.verifyotp, "POST", KeyParams);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request or any exception yields null, which onPostExecute turns into a
            // retry prompt in a new OTP dialog.
            return null;
        }

        protected void onPostExecute(JSONObject json) {
            Utils.pdialog_dismiss();
            try {

                jsonobject = json;
                if (jsonobject != null) {
                    if (jsonobject.getString(Constants.code).equals("5")) {
                        Utils.setPref(Constants.ad_type, null, getApplicationContext());
                    }
                    String message = jsonobject.getString(Constants.message);
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        // data is read as text and parsed into a new object, and its detail field
                        // is parsed the same way. A missing field throws JSONException, caught
                        // below, which leaves the screen and dialog as they were.
                        String data = jsonobject.getString(Constants.data);
                        jsonobject = new JSONObject(data);
                        String mobileno = etMoNo.getText().toString();

                        // ad_type, id, balance and referral_code are required. Preferences written
                        // before a missing one stay written.
                        Detailjsonobject = new JSONObject(jsonobject.getString(Constants.detail));
                        Utils.setPref(Constants.ad_type, Detailjsonobject.getString(Constants.ad_type), RegistrationActivity.this);
                        String uuid = Detailjsonobject.getString(Constants.id);
                        String balance = Detailjsonobject.getString(Constants.balance);
                        String referral_code = Detailjsonobject.getString(Constants.referral_code);

                        Utils.setPref(Constants.referral_code, referral_code, RegistrationActivity.this);
                        Utils.setPref(Constants.id, uuid, RegistrationActivity.this);
                        Utils.setPref(Constants.balance, balance, RegistrationActivity.this);
                        Utils.setPref(Constants.mobileno, mobileno, RegistrationActivity.this);


                        // Only key1's presence is checked. When it exists, key2 to key4 are read
                        // as arrays as well, and a missing one throws.
                        if (Detailjsonobject.has(Constants.key1)) {
                            Preferences.setKey1(Detailjsonobject.getJSONArray(Constants.key1).toString());
                            Preferences.setKey2(Detailjsonobject.getJSONArray(Constants.key2).toString());
                            Preferences.setKey3(Detailjsonobject.getJSONArray(Constants.key3).toString());
                            Preferences.setKey4(Detailjsonobject.getJSONArray(Constants.key4).toString());
                        }

                        // The click counts and ad second limits are optional. When absent, the
                        // earlier values in Utils and Preferences stay.
                        if (Detailjsonobject.has(Constants.current_click))
                            Utils.current_click = Detailjsonobject.getInt(Constants.current_click);

                        if (Detailjsonobject.has(Constants.max_click))
                            Utils.max_click = Detailjsonobject.getInt(Constants.max_click);

                        if (Detailjsonobject.has(Constants.min_ad_second))
                            Preferences.setMinSecond(Detailjsonobject.getInt(Constants.min_ad_second));

                        if (Detailjsonobject.has(Constants.max_ad_second))
                            Preferences.setMaxSecond(Detailjsonobject.getInt(Constants.max_ad_second));

                        // All values are stored before MainActivity starts, so it can read them at
                        // once.
                        Intent intntSnippet = new Intent(RegistrationActivity.this, MainActivity.class);
                        startActivity(intntSnippet);
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        RegistrationActivity.this.finish();
                        // The toast uses the application context, so it still shows after finish()
                        // on the line above. The message is the outer reply's.
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        b.dismiss();
                    } else {
                        // With a false flag, the server's message becomes the text of a new OTP
                        // dialog, so the user can type the code again.
                        showOtpDialog(message);
                    }
                } else {
                    showOtpDialog("Please Tty After Sometimes....!!!");
                }
            } catch (JSONException e) {
                // The progress dialog was already dismissed above, so a parse error does not leave
                // it showing.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * The first read uses the default device ID. If it throws, for example without phone-state
     * permission, the method requests permissions instead. If it works, per-slot IDs are read: two
     * slots fill IMEI1 and IMEI2, and otherwise only IMEI1 changes. The Error catches cover
     * platforms where getPhoneCount or getDeviceId(int) do not exist.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            final TelephonyManager tm = (TelephonyManager) RegistrationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
            Utils.IMEI1 = tm.getDeviceId();
            edt_imei1.setText(Utils.IMEI1);
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }


        if (isPermission) {
            try {
                TelephonyManager tmManager = (TelephonyManager) RegistrationActivity.this.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    if (tmManager.getPhoneCount() == 2) {
                        Utils.IMEI1 = tmManager.getDeviceId(0);
                        Utils.IMEI2 = tmManager.getDeviceId(1);
                        edt_imei1.setText(Utils.IMEI1);
                        edt_imei2.setText(Utils.IMEI2);
                    } else {
                        Utils.IMEI1 = tmManager.getDeviceId(0);
                        edt_imei1.setText(Utils.IMEI1);
                    }
                    Log.e("Mobile imei", "Single 1 " + Utils.IMEI1);
                    Log.e("Mobile imei", "Single 2 " + Utils.IMEI2);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            }

            if (Utils.IMEI1 == "" && Utils.IMEI2 != "") {

            }

        } else {
            marshmallowPermission();
        }
    }

    /**
     * Both permissions go in one request with code 100. The array order fixes their indexes in
     * grantResults, where READ_PHONE_STATE is index 1.
     */
    public void marshmallowPermission() {
        ActivityCompat.requestPermissions(RegistrationActivity.this,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 is handled. Other codes fall through with no effect.
        switch (requestCode) {
            case 100: {
                // The second result, READ_PHONE_STATE, is checked, since the ID read needs it. A
                // denial is not asked again.
                if (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isPermission = true;
                    imeiNumberGetMethod();
                } else {
                    isPermission = false;
                }
            }

        }
    }

    /**
     * A non-cancelable message with one OK button, used for registration failures and a missing
     * reply, where no OTP entry is needed.
     */
    public void DisplayAlertMessage(String messge) {

        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setCancelable(false);
        adb.setTitle("Message");
        adb.setMessage(messge);
        adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = adb.create();
        alert.show();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up item is consumed with no navigation, so it does nothing on this screen.
            case android.R.id.home:
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The screen stays when the user leaves it, for example to read the OTP; it closes on Back or
     * after a verified OTP.
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Takes no arguments and reads everything from the form, Utils and android.os.Build. Progress
     * is shown in onPreExecute and dismissed in onPostExecute.
     */
    class PostRegServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONObject jsonobject;

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            Utils.pdialog(RegistrationActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // The id is read again here so that one cached by registerInBackground after
                // onCreate is still sent.
                Utils.gcm_id = Utils.getPref("registration_id", getApplicationContext());
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.username, etName.getText().toString());
                KeyParams.put(Constants.mobileno, etMoNo.getText().toString());
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.refrell_code, etReferNo.getText().toString());
                KeyParams.put(Constants.gcm_id, Utils.gcm_id);
                KeyParams.put(Constants.mac_address, Utils.getMacAddress());

                // SERIAL, HARDWARE and ID come straight from android.os.Build for the device being
                // registered.
                KeyParams.put(Constants.serial, Build.SERIAL);
                KeyParams.put(Constants.hardware, Build.HARDWARE);
                KeyParams.put(Constants.device_name, Utils.getDeviceName());
                KeyParams.put(Constants.device_id, Build.ID);
                KeyParams.put(Constants.advertising_id, Utils.googleAdvertiseId);


                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Constants.Url + Constants.registration, "POST", KeyParams);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(JSONObject json) {
            Utils.pdialog_dismiss();
            try {

                jsonobject = json;
                if (jsonobject != null) {
                    String message = jsonobject.getString(Constants.message);
                    if (jsonobject.getString(Constants.flag).equals("true")) {

                        // The mobile number is saved as soon as registration succeeds.
                        // Verification saves it again from the form field.
                        Utils.setPref(Constants.mobileno, etMoNo.getText().toString(), RegistrationActivity.this);

                        jsonobject.getString(Constants.data);

                        // The server message becomes the OTP dialog text and is also shown as a
                        // long toast.
                        showOtpDialog(message);

                        Toast.makeText(getApplicationContext(), jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    } else {
                        DisplayAlertMessage(message);
                    }
                } else {
                    DisplayAlertMessage("Please Tty After Sometimes....!!!");
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    // Registers with GCM and caches the id in preferences
    private void registerInBackground() {
        // gcm.register blocks, so it runs on a background thread. gcm is normally set by onCreate
        // first, and the null check covers other callers.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    }

                    // On IOException this assignment never happens, nothing is cached, and the
                    // next onCreate that finds no cached id tries again.
                    Utils.gcm_id = gcm.register(Constants.SENDER_ID);

                    // Only a non-null id is cached. The null check in onCreate depends on this.
                    if (Utils.gcm_id != null) {
                        Utils.setPref("registration_id", Utils.gcm_id, getApplicationContext());
                    }
                } catch (IOException ex) {
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object msg) {

            }
        }.execute(null, null, null);
    }

}
