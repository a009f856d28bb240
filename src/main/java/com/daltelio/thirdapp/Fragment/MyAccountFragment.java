/*
 * Shows an earnings summary fetched from the server. onCreateView finds the views, may load ads
 * depending on the stored ad type and, when the network is available, starts
 * GetTaskDataServerAsync. That task posts the device identifiers and package name to the
 * earning-report endpoint off the UI thread, then fills the amount fields in onPostExecute. The
 * layout switches between llmain, which holds the amounts, and llNores, the message panel with
 * tv_response. The views and context are fields assigned in onCreateView, so the task must only be
 * started after that method has set them.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are kept in fields so the inner task can update them when the reply arrives on the UI
 * thread.
 */
@SuppressLint("ValidFragment")
public class MyAccountFragment extends Fragment {
    private static final String TAG = MyAccountFragment.class.getSimpleName();
    private ProgressDialog mProgressDialog;
    private ProgressBar prg_view;
    private JSONObject jsonobject;
    private TextView tv_selfearning,tv_downearning,tv_extraearning,tv_response,tv_expanse_recharge,tv_expanse_wallet,tv_total;
    private LinearLayout llmain,llNores;
    private ImageView imgError;
    private LinearLayout llytAddView,llimpressionTitle, llimpression,llClickTitle,llClick,llDownloadTitle,llDownload;


    /**
     * Taken from getContext() in onCreateView; onPostExecute uses it for string resources, toasts
     * and preferences.
     */
    Context context;
    public MyAccountFragment() {
        // construtor vazio requerido.
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myaccount,container,false);
        context=getContext();

        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);

        llNores = (LinearLayout) view.findViewById(R.id.llNores);
        imgError = (ImageView) view.findViewById(R.id.imgError);


        // Ad type "0" loads ads through UtilsGoogle and "1" through Utils; null or any other value
        // loads none. Both branches also need Preferences.getKey1() to be non-null.
        String Adtype = Utils.adtype(getContext());

        if (Adtype != null && Adtype.equals("0")){
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(0, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(0,  llytAddView,getActivity().getApplicationContext());
            }
        }else if (Adtype != null && Adtype.equals("1")){
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(0, getActivity().getApplicationContext());
                Utils.BannerAdLoad(0,  llytAddView,getActivity().getApplicationContext());
            }
        }

        prg_view = (ProgressBar) view.findViewById(R.id.prg_view);
        tv_selfearning = (TextView) view.findViewById(R.id.tv_selfearning);
        tv_downearning = (TextView) view.findViewById(R.id.tv_downearning);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        tv_expanse_recharge = (TextView) view.findViewById(R.id.tv_expanse_recharge);
        tv_expanse_wallet = (TextView) view.findViewById(R.id.tv_expanse_wallet);
        tv_total = (TextView) view.findViewById(R.id.tv_total);




        // llmain must be assigned before execute(), because execute() runs onPreExecute on this
        // thread straight away and that method hides llmain.
        llmain = (LinearLayout) view.findViewById(R.id.llmain);

        // With no network, no request is made and the message panel replaces the amounts.
        if(Utils.isNetworkAvailable(getContext(), true)) {
            new GetTaskDataServerAsync().execute();
        }
        else{
            llmain.setVisibility(View.GONE);
            llNores.setVisibility(View.VISIBLE);
            tv_response.setText("Please Try After Sometimes...!!!");
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // mProgressDialog is never assigned: the request shows Utils' shared dialog, which
        // MainActivity closes when it is destroyed.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses the same check as onPause and onStop, so the dialog is closed whichever of these
     * callbacks runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }


    /**
     * Runs one earning-report request, called with no arguments. It hands the parsed reply, or
     * null on any failure, to onPostExecute.
     */
    class GetTaskDataServerAsync extends AsyncTask<String, String, JSONObject> {

        // Creating JSON Parser object
        JSONParser jsonParser = new JSONParser();

        JSONObject json;



        @Override
        protected void onPreExecute() {
            // Hides the amounts while waiting. Utils.pdialog here is paired with
            // Utils.pdialog_dismiss at the start of onPostExecute.
            llmain.setVisibility(View.GONE);
            Utils.pdialog(getActivity());
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {

                // The request body holds both IMEI values kept in Utils and this app's package
                // name, keyed by the Constants names.
                HashMap<String, String> KeyParams = new HashMap<String, String>();

                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.package_name, getActivity().getPackageName());

                Utils.getPref(Constants.token, getActivity());
                // Runs on the background thread. Any exception or a null result makes the task
                // return null, and onPostExecute then shows the empty panel.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getEarningReport, "POST", KeyParams);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // Placed first so the dialog closes before any getString call can throw and skip
                // the rest.
                Utils.pdialog_dismiss();
                jsonobject = json;
                if (jsonobject != null) {
                    // The flag is compared as the string "true". A missing flag key throws
                    // JSONException, which the catch below only logs.
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        llmain.setVisibility(View.VISIBLE);
                        String data = jsonobject.getString(Constants.data);


                        // data holds the report as a JSON object serialized into a string, so it
                        // is parsed a second time here.
                        JSONObject object = new JSONObject(data);

                        // Earning and balance variation must parse as floats. The wallet and
                        // final-balance strings are shown exactly as received.
                        float selfearning=Float.parseFloat(object.getString(Constants.earning));
                        object.getString(Constants.down_earning);
                        float exspne_recharge=Float.parseFloat(object.getString(Constants.balance_variation));
                        String exspneWallet=object.getString(Constants.paytm);
                        String total=object.getString(Constants.final_balance);



                        tv_selfearning.setText(context.getString(R.string.Rs) + " " + selfearning);
                        tv_expanse_recharge.setText(context.getString(R.string.Rs) + " " + exspne_recharge);
                        tv_expanse_wallet.setText(context.getString(R.string.Rs) + " " + exspneWallet);
                        tv_total.setText(context.getString(R.string.Rs) + " " + total);



                        // tv_downearning shows the float sum. For example, earning "12.5" and
                        // balance variation "3" give 15.5, displayed as the Rs string, a space and
                        // "15.5".
                        float totalearning=(selfearning+exspne_recharge);
                        tv_downearning.setText(context.getString(R.string.Rs) + " " + String.valueOf(totalearning));

                    }
                    else{
                        llmain.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);


                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        tv_response.setText(jsonobject.getString(Constants.message));
                    }


                    // Checked after either branch. Code "5" clears the stored ad type and replaces
                    // whatever was shown with the message panel and a toast. A reply without a
                    // code key throws JSONException here, after the panels above have already been
                    // set.
                    String code=jsonobject.getString(Constants.code);
                    if (code!=null && code.equals("5"))
                    {

                        Utils.setPref(Constants.ad_type,null,context);
                        llmain.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        tv_response.setText(jsonobject.getString(Constants.message));

                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                    }


                } else {
                    // A null reply, caused by a failure or an empty response in doInBackground,
                    // shows the panel with no text.
                    llmain.setVisibility(View.GONE);
                    llNores.setVisibility(View.VISIBLE);
                    tv_response.setText("");
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

    }




}
