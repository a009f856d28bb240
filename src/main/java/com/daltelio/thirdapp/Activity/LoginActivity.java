/*
 * Runs the login screen. It checks the typed credentials, then posts them on a background task to
 * the login endpoint, along with device IDs and a stored push registration id. On a successful
 * reply it saves the token and account details to preferences and opens MainActivity. Before
 * wiring the click handlers, onCreate reads the device IDs into static Utils fields, which the
 * task reads later. If that read throws, runtime permissions are requested, and a grant reruns the
 * read. onCreate also deletes an older bundled database and copies the current one from assets
 * when it is absent. The task writes the activity's jsonobject and mobileno fields.
 */
package com.daltelio.thirdapp.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity{
    private EditText edt_username,edt_password,etName,etMoNo,etReferNo;
    private Button btn_login,btnRegister;
    private TextView tv_forget;
    private ActionBar actionBar;
    private JSONObject jsonobject,Detailjsonobject;
    private ProgressDialog mProgressDialog;
    AlertDialog.Builder dialogBuilder,dialogBuilder1;
    private AlertDialog b,b1;
    private Button tv_register;
    private Intent intent;
    /**
     * Set in onCreate. DB_PATH ends with a slash, so CopyDatabase can append a file name to it
     * directly.
     */
    private String DB_PATH,OLD_DB,NEW_DB;
    /**
     * Written on the background thread in doInBackground from the username field, then read in
     * onPostExecute and stored as the mobile number preference.
     */
    String  mobileno;
    /**
     * True only after a device ID read succeeded or after the phone-state permission was granted
     * in onRequestPermissionsResult.
     */
    private Boolean isPermission=false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.Login);
        // Runs before the views are found. It may start a permission request, and that result
        // arrives later through onRequestPermissionsResult.
        imeiNumberGetMethod();
       edt_username = (EditText) findViewById(R.id.edt_username);
       etName = (EditText) findViewById(R.id.etName);
       etMoNo = (EditText) findViewById(R.id.etMoNo);
       etReferNo = (EditText) findViewById(R.id.etReferNo);
       edt_password = (EditText) findViewById(R.id.edt_password);
       btn_login = (Button) findViewById(R.id.btn_login);
       btnRegister = (Button) findViewById(R.id.btnRegister);
       tv_forget= (TextView) findViewById(R.id.tv_forget);
       tv_forget.setPaintFlags(tv_forget.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
       tv_register= (Button) findViewById(R.id.tv_register);
        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this, ForgetPassword.class);
                startActivity(intent);
               // Finishing here drops the login screen from the back stack.
               LoginActivity.this.finish();
            }
        });


        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order, so only the first empty field gets a toast. The request
                // starts only when Utils.isNetworkAvailable returns true.
                if(edt_username.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Username",Toast.LENGTH_SHORT).show();
                }else if(edt_password.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Password",Toast.LENGTH_SHORT).show();
                }else if(Utils.isNetworkAvailable(LoginActivity.this,true))
                    new PostLoginDataServerAsync().execute();
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Name, mobile number and refer code are checked in that order, and only the first
                // empty one is reported before the task starts.
                if(etName.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Fullname",Toast.LENGTH_SHORT).show();
                }else if(etMoNo.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Mobilenumber",Toast.LENGTH_SHORT).show();
                }else if(etReferNo.getText().toString().length()==0){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Refer Code",Toast.LENGTH_SHORT).show();
                }else if(Utils.isNetworkAvailable(LoginActivity.this,true))
                    new PostLoginDataServerAsync().execute();
            }
        });
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity is not finished here, but onStop finishes it once
                // RegistrationActivity covers it.
                intent=new Intent(LoginActivity.this,RegistrationActivity.class);
                startActivity(intent);
            }
        });

        // getFilesDir() sits inside the app's data directory, so its parent plus "databases/" is
        // the app's database folder.
        DB_PATH = getFilesDir().getParent()+"/databases/";
        OLD_DB = "holiday_V0";
        NEW_DB = "aloeveraseilaj_V1";
        try {

            // The old database file is removed on every launch where it still exists.
            File file = new File(DB_PATH, OLD_DB);
            if(file.exists()){
                file.delete();
            }
            File file2 = new File(DB_PATH,NEW_DB);

            if(file2.exists()==true){

            }
            else {
                file2 = new File(DB_PATH,NEW_DB);
                if(file2.exists()==false){
                    // The asset is copied only when the new database file is missing, so an
                    // existing copy and any data written to it survive later launches.
                    CopyDatabase(NEW_DB);
                }
            }
        } catch (Exception e) {
            // A failure to copy, such as a missing asset or an unwritable path, is only printed,
            // and the screen keeps working.
            e.printStackTrace();
        }
    }

    /**
     * getPhoneCount and getDeviceId(int) need API 23. Older devices fall into the Error catches
     * below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void imeiNumberGetMethod() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) this
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws a SecurityException without READ_PHONE_STATE. The catch then
            // leaves isPermission false, which routes to the permission request.
            Utils.IMEI1 = telephonyManager.getDeviceId();
            isPermission = true;
        } catch (Exception e) {
            e.printStackTrace();
            isPermission = false;
        }
        if (isPermission) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) this
                        .getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    // With two slots, both IDs are read. Otherwise only slot 0 is read, and IMEI2
                    // keeps whatever it held before.
                    if (telephonyManager.getPhoneCount() == 2) {
                        Utils.IMEI1 = telephonyManager.getDeviceId(0);
                        Utils.IMEI2 = telephonyManager.getDeviceId(1);
                    } else {
                        Utils.IMEI1 = telephonyManager.getDeviceId(0);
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
        }else {
            marshmallowPermission();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on stop means that going to another screen or to the background ends this
        // activity, so coming back starts it afresh.
        finish();
    }

    public void marshmallowPermission(){
        // The order matters: onRequestPermissionsResult reads index 1 as the READ_PHONE_STATE
        // result. Request code 100 matches the case there.
        ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},100);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                // grantResults[1], READ_PHONE_STATE, decides success, since the ID read needs it. A
                // grant reruns the ID read.
                if (grantResults.length > 1
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    isPermission=true;
                    imeiNumberGetMethod();
                } else {
                    // A denial is not asked again; the IDs are then sent empty.
                    isPermission=false;
                }
                return;
            }
        }
    }


    /**
     * Creates the databases folder if needed, then streams the named asset into it. mkdir creates
     * only the last folder level.
     */
    private void CopyDatabase(String DB_NAME) throws IOException {
        File f1_path=new File(DB_PATH);
        if(!f1_path.exists()){
            f1_path.mkdir();
        }
        String CopyFileName=DB_PATH+DB_NAME;
        InputStream fin = getAssets().open(DB_NAME);
        OutputStream fout = new FileOutputStream(CopyFileName);
        byte[] Buffer = new byte[1048];
        int length;
        // read returns -1 at end of stream, which ends the loop. Each pass writes only the bytes
        // actually read.
        while ((length = fin.read(Buffer)) > 0) {
            fout.write(Buffer, 0, length);
        }
        fout.flush();
        fout.close();
        fin.close();
    }
    /**
     * An inner class, so it reads the activity's views and fields directly. Each click creates a
     * new instance, because an AsyncTask runs only once.
     */
    class PostLoginDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        @Override
        protected void onPreExecute() {
            // The progress dialog shown here is dismissed first thing in onPostExecute, on both
            // success and failure.
            Utils.pdialog(LoginActivity.this);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // The value read here is the password field, sent under Constants.password.
                String usrnm = edt_password.getText().toString();
                String gcm_id = Utils.getPref("registration_id", getApplicationContext());
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                KeyParams.put(Constants.password, usrnm);
                mobileno = edt_username.getText().toString();
                KeyParams.put(Constants.mobileno, mobileno);
                // Null IDs and a null registration id are sent as empty strings, so every key is
                // always in the request.
                if(Utils.IMEI1!=null){
                    KeyParams.put(Constants.mob_imei,Utils.IMEI1);
                }else {
                    KeyParams.put(Constants.mob_imei,"");
                }
                if(Utils.IMEI2!=null){
                    KeyParams.put(Constants.mob_imei2,Utils.IMEI2);
                }else {
                    KeyParams.put(Constants.mob_imei2,"");
                }
                if(gcm_id!=null){
                    KeyParams.put(Constants.gcm_id,gcm_id);
                }else {
                    KeyParams.put(Constants.gcm_id,"");
                }
                KeyParams.put(Constants.package_name, getPackageName());
                Log.d("request", "starting");
                // A null reply and a thrown exception both end in returning null, which
                // onPostExecute handles with the retry toast.
                JSONObject json = jsonParser.makeHttpRequest(Constants.Url+ Constants.login, "POST", KeyParams);
                if (json != null) {
                    // the response carries the session token, so its body is not logged
                    Log.d("JSON result", "response received");
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // If code is absent, getString throws. The catch below then skips everything
                    // and shows the retry toast, with no navigation.
                    if(jsonobject.getString(Constants.code).equals("5")){
                        // Runs before the flag check, so reply code "5" clears the stored ad type
                        // whether or not the login succeeded.
                        Utils.setPref(Constants.ad_type,null,getApplicationContext());
                    }
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        String data = jsonobject.getString(Constants.data);
                        // The message sits in the outer reply; a missing one throws, ending the
                        // success path.
                        String message = jsonobject.getString(Constants.message);
                        // The data value is itself a JSON string and is parsed again here. Its
                        // detail value is a further nested JSON string, parsed on the next lines.
                        jsonobject = new JSONObject(data);
                        String token_id = jsonobject.getString(Constants.token);
                        Detailjsonobject = new JSONObject(jsonobject.getString(Constants.detail));
                        Utils.setPref(Constants.ad_type,Detailjsonobject.getString(Constants.ad_type),LoginActivity.this);
                        Utils.setPref(Constants.token,token_id,LoginActivity.this);
                        String uuid = Detailjsonobject.getString(Constants.id);
                        String balance = Detailjsonobject.getString(Constants.balance);
                        String referral_code = Detailjsonobject.getString(Constants.referral_code);
                        Utils.setPref(Constants.referral_code,referral_code,LoginActivity.this);
                        Utils.setPref(Constants.id, uuid, LoginActivity.this);
                        Utils.setPref(Constants.balance, balance,LoginActivity.this);
                        // The number stored is the one sent in the request, the typed username.
                        Utils.setPref(Constants.mobileno, mobileno,LoginActivity.this);
                        // When key1 is present, key2 to key4 are read too. Any of them missing
                        // throws a JSONException, which skips navigation and shows the retry
                        // toast.
                        if(Detailjsonobject.has(Constants.key1)){
                            Preferences.setKey1(Detailjsonobject.getJSONArray(Constants.key1).toString());
                            Preferences.setKey2(Detailjsonobject.getJSONArray(Constants.key2).toString());
                            Preferences.setKey3(Detailjsonobject.getJSONArray(Constants.key3).toString());
                            Preferences.setKey4(Detailjsonobject.getJSONArray(Constants.key4).toString());
                        }
                        // The optional fields below overwrite the static values and preferences
                        // only when present. Otherwise the earlier values stay.
                        if(Detailjsonobject.has(Constants.current_click)) {
                            Utils.current_click = Detailjsonobject.getInt(Constants.current_click);
                        }
                        if(Detailjsonobject.has(Constants.max_click)) {
                            Utils.max_click = Detailjsonobject.getInt(Constants.max_click);
                        }
                        if(Detailjsonobject.has(Constants.min_ad_second)){
                            Preferences.setMinSecond(Detailjsonobject.getInt(Constants.min_ad_second));
                        }
                        if(Detailjsonobject.has(Constants.max_ad_second)){
                            Preferences.setMaxSecond(Detailjsonobject.getInt(Constants.max_ad_second));
                        }
                        Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                        startActivity(intent);
                        Utils.HomeChecker= true;
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        // The toast shows the message taken from the outer reply before jsonobject
                        // was replaced by the data object.
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        finish();
                      }
                    else {
                        // On this branch jsonobject is still the outer reply, so its message is
                        // what is shown.
                        Toast.makeText(getApplicationContext(),jsonobject.getString(Constants.message),Toast.LENGTH_LONG).show();
                     }
                } else {
                    // Reached when doInBackground returned null, meaning no reply or an exception
                    // during the request.
                    Toast.makeText(getApplicationContext(), "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                }
        }
    }
    public void DisplayAlertMessage(String message)
    {
        // Builds a dialog that cannot be cancelled by back or an outside tap, so only the OK
        // button closes it.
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


}
