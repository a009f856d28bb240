/*
 * Runs a wallet screen with two tabs: a transfer form that posts a mobile number and amount, and a
 * history list of past wallet entries grouped by date. onCreateView inflates the layout, loads ads
 * according to the stored ad type, and wires the tabs and the submit button to two inner
 * AsyncTasks. Both tasks send the device IMEIs and package name by HTTP POST through JSONParser,
 * show a progress dialog through Utils.pdialog, and then read the response's flag, code and
 * message fields on the UI thread. Both tasks write their response into the shared jsonobject
 * field. The static Utils.paytmWalletChecker flag, when set, makes the first onCreateView start a
 * history fetch straight away.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Adapter.WallethistoryAdapter;
import com.daltelio.thirdapp.Adapter.operatorAdapter;
import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WalletFragment extends Fragment {

    private LinearLayout llytAddView;

    ScrollView llrecharge;
    private LinearLayout llPaytm;
    private LinearLayout llreHiMain;

    ProgressBar prg_hisotry;
    private EditText edt_mobilenumer;
    private EditText edt_amount;
    private TextView img_recharge;
    private ImageView img_paytm;
    ArrayList<Integer> alImage;
    ArrayList<String> alName;
    private TextView tv_title;
    private TextView tv_history;
    private TextView tv_wallet;
    private TextView tv_wallethistory;
    private TextView tv_recharge;
    private ListView listView;
    /**
     * Set to "paytm" when the wallet icon is tapped and reset to an empty string after a transfer
     * that succeeds with a code other than "5".
     */
    String operatorName;
    Context context;
    private LinearLayout llHistory;
    private RecyclerView recycler_view, hisotry_list;
    private LinearLayoutManager mLayoutManager;

    private com.daltelio.thirdapp.Adapter.operatorAdapter mAdapter;
    private com.daltelio.thirdapp.Adapter.WallethistoryAdapter mHistoryAdapter;
    private ProgressDialog mProgressDialog;
    private LinearLayout llNores;
    private TextView tv_noreponse;
    /**
     * Holds the most recent response from whichever task finished last; each onPostExecute
     * overwrites it before reading it.
     */
    private JSONObject jsonobject;
    private static final String TAG = WalletFragment.class.getSimpleName();
    DataBaseHelper dbHelper;
    private Calendar c;
    Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceStare) {
        super.onCreate(savedInstanceStare);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);

        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        llNores = (LinearLayout) view.findViewById(R.id.llNores);

        // An ad type of "0" loads ads through UtilsGoogle and "1" loads them through Utils; a null
        // or any other value loads no ads, and both branches also need Preferences.getKey1() to be
        // non-null.
        String Adtype = Utils.adtype(getContext());

        if (Adtype != null && Adtype.equals("0")) {

            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(1,getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());
            }

        } else if (Adtype != null && Adtype.equals("1")) {

            if (Preferences.getKey1() != null) {

                Utils.FullScreenAdLoad(1,getActivity().getApplicationContext());
                Utils.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());


            }

        }
        // Cached here because the tasks' onPostExecute uses it for toasts, the layout manager and
        // the history adapter.
        context = getContext();

        edt_mobilenumer = (EditText) view.findViewById(R.id.edt_mobilenumer);
        edt_amount = (EditText) view.findViewById(R.id.edt_amount);
        img_recharge = (TextView) view.findViewById(R.id.img_recharge);
        img_paytm = (ImageView) view.findViewById(R.id.img_paytm);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_noreponse = (TextView) view.findViewById(R.id.tv_noreponse);
        tv_wallet = (TextView) view.findViewById(R.id.tv_wallet);
        tv_wallethistory = (TextView) view.findViewById(R.id.tv_wallethistory);
        tv_recharge = (TextView) view.findViewById(R.id.tv_recharge);
        llreHiMain = (LinearLayout) view.findViewById(R.id.llreHiMain);
        llrecharge = (ScrollView) view.findViewById(R.id.llrecharge);
        llHistory = (LinearLayout) view.findViewById(R.id.llHistory);
        llPaytm = (LinearLayout) view.findViewById(R.id.llPaytm);
        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
        hisotry_list = (RecyclerView) view.findViewById(R.id.hisotry_list);

        // In wallet mode the operator list stays hidden and only the wallet icon row is shown, so
        // both title views read "WALLET".
        llPaytm.setVisibility(View.VISIBLE);
        recycler_view.setVisibility(View.GONE);
        tv_title.setText("WALLET");
        tv_recharge.setText("WALLET");

        // The flag is cleared at once, so only the first view creation after it is set triggers
        // this fetch. The form tab stays selected while history loads in the background; when
        // offline, the no-response panel is shown instead.
        if (Utils.paytmWalletChecker) {
            Utils.paytmWalletChecker = false;
            recycler_view.setVisibility(View.GONE);
            llrecharge.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
            tv_wallet.setBackgroundColor(getResources().getColor(R.color.AlloyOrange));
            tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.myaccount_expne));
            if (Utils.isNetworkAvailable(getActivity(), true)) {
                new WalletFragment.PostGetAllRechargeDataServerAsync().execute();
            } else {
                hisotry_list.setVisibility(View.GONE);
                llNores.setVisibility(View.VISIBLE);
                tv_noreponse.setText("Please Try After Somtimes..!!!");
            }

        }

        // Tapping the icon records the operator and draws a circle behind it; the circle stays
        // until the view is recreated.
        img_paytm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatorName = "paytm";
                img_paytm.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_shape));
            }
        });
        // Switches to the history tab and starts a new fetch on every tap, so the list is rebuilt
        // from the server each time it is opened.
        tv_wallethistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llrecharge.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.myaccount_expne));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.AlloyOrange));
                new WalletFragment.PostGetAllRechargeDataServerAsync().execute();
            }
        });
        // Only swaps visibility and tab colours back to the form; no request is made.
        tv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recycler_view.setVisibility(View.GONE);
                llrecharge.setVisibility(View.VISIBLE);
                llHistory.setVisibility(View.GONE);
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.AlloyOrange));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.myaccount_expne));
            }
        });
        img_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation checks only that both fields are non-empty, so a value such as "0"
                // passes and is left for the server to judge; the transfer starts only if the
                // network check passes.
                if (edt_mobilenumer.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Enter Mobile Number", Toast.LENGTH_LONG).show();
                } else if (edt_amount.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Enter Transfer Amount", Toast.LENGTH_LONG).show();
                } else {
                    if (Utils.isNetworkAvailable(getActivity(), true)) {
                        new WalletFragment.PostRechargeDataServerAsync().execute();
                    }
                }
            }
        });
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();


    }


    @Override
    public void onDestroy() {

        super.onDestroy();

    }

    /**
     * Fetches every wallet entry and fills hisotry_list. Its lists belong to one task instance,
     * and a new instance is made for each fetch.
     */
    class PostGetAllRechargeDataServerAsync extends AsyncTask<String, String, JSONObject> {

        ProgressDialog mProgressDialog;
        JSONParser jsonParser = new JSONParser();
        JSONObject json;
        /**
         * Date keys in the order the response object yields them.
         */
        ArrayList<String> dateArraylist = new ArrayList<>();
        /**
         * One parsed array per date, kept in step with dateArraylist.
         */
        ArrayList<JSONArray> datewiaseJaonArray = new ArrayList<>();
        /**
         * All entries from every date flattened into one list in the same order; this, not the
         * per-date arrays, goes to the adapter.
         */
        ArrayList<JSONObject> datewiaseJaonObject = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            dateArraylist.clear();
            datewiaseJaonArray.clear();
            datewiaseJaonObject.clear();
            // Shows the progress dialog that Utils.pdialog_dismiss closes at the start of
            // onPostExecute.
            Utils.pdialog(getActivity());
        }


        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                // Building Parameters
                HashMap<String, String> KeyParams = new HashMap<>();

                // The same device identifiers and package name are sent by the transfer task too.
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.package_name, getActivity().getPackageName());

                // A null response or any exception makes this method return null, which
                // onPostExecute turns into the retry message.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getAllWallet, "POST", KeyParams);
                if (json != null) {
                    Log.d("JSON result", json.toString());

                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Runs on the UI thread and dismisses the dialog first, so every branch below, including a
         * JSON error, leaves the dialog closed.
         */
        protected void onPostExecute(JSONObject json) {

            Utils.pdialog_dismiss();
            try {
                jsonobject = json;

                if (jsonobject != null) {
                    String code = jsonobject.getString(Constants.code);
                    // A code of "5" clears the stored ad type, and processing continues whatever
                    // the flag says.
                    if (code != null && code.equals("5")) {

                        Utils.setPref(Constants.ad_type,null,context);}


                    // Android's getString turns the value into text, so a boolean true and the
                    // string "true" both match; a missing key throws and is handled by the catch.
                    if (jsonobject.getString(Constants.flag).equals("true")) {

                        String data = jsonobject.getString(Constants.data);
                        // Only the exact text "[]" counts as empty; any other data is parsed as a
                        // JSON object keyed by date.
                        if (data != null && !data.equals("[]")) {
                            String objectArraydata = null;
                            JSONArray dataArray = null;
                            // For example, {"a":[{…},{…}],"b":[{…}]} gives dateArraylist
                            // ["a","b"], two arrays, and a flattened list of three objects.
                            JSONObject object1 = new JSONObject(data);

                            // each key is a date holding that day's wallet entries
                            Iterator iter = object1.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                dateArraylist.add(key);
                                // The day's array is read back as text and parsed again into a
                                // JSONArray.
                                objectArraydata = object1.getString(key);
                                dataArray = new JSONArray(objectArraydata);
                                datewiaseJaonArray.add(dataArray);
                                JSONObject object11 = null;
                                if (dataArray != null) {
                                    for (int i = 0; i < dataArray.length(); i++) {


                                        object11 = dataArray.getJSONObject(i);

                                        datewiaseJaonObject.add(object11);
                                    }

                                } else {
                                    tv_noreponse.setVisibility(View.VISIBLE);
                                    tv_noreponse.setText(jsonobject.getString(Constants.message));
                                }
                            }

                            // A new layout manager and adapter are built on each fetch, replacing
                            // whatever the list showed before.
                            hisotry_list.setHasFixedSize(true);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            hisotry_list.setLayoutManager(linearLayoutManager);

                            mHistoryAdapter = new WallethistoryAdapter(context, dateArraylist, datewiaseJaonObject);
                            hisotry_list.setAdapter(mHistoryAdapter);
                            hisotry_list.setVisibility(View.VISIBLE);
                            // Hides the no-response panel that an earlier failed or empty fetch
                            // may have left visible.
                            llNores.setVisibility(View.GONE);
                        } else {
                            hisotry_list.setVisibility(View.GONE);
                            llNores.setVisibility(View.VISIBLE);
                            tv_noreponse.setText(jsonobject.getString(Constants.message));
                        }

                    } else {
                        // When the server flag is not "true", its message is shown both in the
                        // panel and as a toast.
                        hisotry_list.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        tv_noreponse.setText(jsonobject.getString(Constants.message));
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null result means the request failed or threw in doInBackground.
                    hisotry_list.setVisibility(View.GONE);
                    llNores.setVisibility(View.VISIBLE);
                    tv_noreponse.setText("Please Tty After Sometimes....!!!");
                }

            } catch (JSONException e) {
                // JSON errors are only logged; the list and the panel keep whatever state they had
                // before this response.
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }

        }

    }

    /**
     * Async task to send a paytm wallet transfer
     */
    class PostRechargeDataServerAsync extends AsyncTask<String, String, JSONObject> {

        /**
         * Sends one transfer using the current contents of the number and amount fields.
         */
        JSONParser jsonParser = new JSONParser();
        JSONObject json;


        @Override
        protected void onPreExecute() {
            Utils.pdialog(getActivity());
        }


        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                // Building Parameters
                HashMap<String, String> KeyParams = new HashMap<>();
                // The wallet name is fixed to "paytm" here, and the field values are read when the
                // background step runs.
                KeyParams.put("wallet_name", "paytm");
                KeyParams.put("mobile_no", edt_mobilenumer.getText().toString());
                KeyParams.put("amount", edt_amount.getText().toString());
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.package_name, getActivity().getPackageName());
                Log.d("request", "starting");

                // If the request throws, json keeps its initial null, so both returns give null in
                // that case.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.createWallet, "POST", KeyParams);
                return json;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return json;
        }

        /**
         * A flag of "true" with code "5" only shows the message and keeps the inputs; a flag of
         * "true" with any other code also clears both fields and operatorName; any other flag
         * shows only the message.
         */
        protected void onPostExecute(JSONObject json) {

            Utils.pdialog_dismiss();
            try {
                jsonobject = json;

                if (jsonobject != null) {
                    // The code is read before the flag, so a response without it throws
                    // JSONException and shows no toast.
                    String code = jsonobject.getString(Constants.code);


                    if (jsonobject.getString(Constants.flag).equals("true")) {

                        if(code.equals("5")){
                            Toast.makeText(context, jsonobject.getString(Constants.message),Toast.LENGTH_LONG).show();

                        }
                        else {
                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                            edt_mobilenumer.getText().clear();
                            edt_amount.getText().clear();
                            operatorName="";
                        }
                    } else {
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();                    }
                } else {
                    // Shown when the request failed or threw, since doInBackground then returns
                    // null.
                    Toast.makeText(context, "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                // The dialog is already dismissed, and the input fields are left as the user typed
                // them.
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }

        }

    }
}
