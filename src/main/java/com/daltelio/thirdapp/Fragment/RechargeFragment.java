/*
 * Drives a mobile-recharge screen with four tabs: wallet top-up, operator recharge, recharge
 * history and wallet history. onCreateView inflates the layout, loads ads, fills the number field
 * and wires every listener; the tab handlers only swap panel visibility, button colours and the
 * static operatorAdapter.operatorName, which the submit handler later checks. The submit handler
 * picks a posting task by the label the active tab wrote onto img_recharge. Four AsyncTask inner
 * classes each send one request through JSONParserAuth on a background thread, using the saved
 * token. Their onPostExecute methods then report through toasts or refill hisotry_list. Three of
 * them share the fragment's mProgressDialog field, and all four share jsonobject.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Adapter.RechargehistoryAdapter;
import com.daltelio.thirdapp.Adapter.WallethistoryAdapter;
import com.daltelio.thirdapp.Adapter.operatorAdapter;
import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab state lives in two places outside this class's own fields: the static
 * operatorAdapter.operatorName and the text of img_recharge, so both must be updated together when
 * a tab changes.
 */
@SuppressLint("ValidFragment")
public class RechargeFragment extends Fragment {
    /**
     * The mobile field is prefilled and locked for the self option and cleared and unlocked
     * otherwise; the recharge and wallet posting tasks read its text directly.
     */
    private EditText edt_mobilenumer, edt_amount;
    private TextView tv_recharge;
    private TextView tv_wallet;
    private TextView tv_history;
    private TextView tv_wallethistory;
    /**
     * A TextView acting as the submit button whose text doubles as the mode flag, because the
     * submit handler compares it with the wallet label to choose the wallet or recharge request.
     */
    private TextView img_recharge;
    private TextView tv_title;

    private LinearLayoutManager mLayoutManager;
    private RecyclerView recycler_view;
    private operatorAdapter mAdapter;

    /**
     * Operator names, index-aligned with alImage for the horizontal operatorAdapter and also
     * passed to the picker dialog.
     */
    ArrayList<String> alName;
    /**
     * Drawable ids in the same order as alName, eleven entries each, so position i pairs a name
     * with its icon.
     */
    ArrayList<Integer> alImage;

    RadioGroup radioGroup1;
    RadioButton rd_self, rd_other;
    /**
     * Starts false, but onCreateView sets it true before the submit listener is attached, and both
     * radio branches also assign true.
     */
    private boolean radiocheck = false;
    private ListView listView;

    private TextView tvOperator;
    private LinearLayout llytAddView;
    private ImageView imgError;
    DataBaseHelper dbHelper;
    private RechargehistoryAdapter mHistoryAdapter;
    private WallethistoryAdapter mWalletHistoryAdapter;

    /**
     * llrecharge holds the whole form; inside it llPaytm and llOperator are switched so only one
     * of the wallet or operator blocks shows.
     */
    private ScrollView llrecharge;
    private LinearLayout llHistory;
    private LinearLayout llPaytm;
    private LinearLayout llOperator;

    private RecyclerView hisotry_list;

    /**
     * Hidden once the wallet history result arrives, whatever the outcome.
     */
    ProgressBar prg_hisotry;
    private TextView tv_noreponse;
    private static final String TAG = RechargeFragment.class.getSimpleName();
    private Calendar c;
    /**
     * Captured in onCreateView and used by every onPostExecute for toasts and preference writes,
     * after the background work has finished.
     */
    Context context;
    Intent intent;
    private TextView tv_rechargehistory;
    private LinearLayout llreHiMain;

    /**
     * Single reference shared by three tasks; each onPreExecute replaces it with a new dialog, and
     * each onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Last response seen by any task; each onPostExecute copies its argument here before reading
     * keys from it.
     */
    private JSONObject jsonobject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recharge, container, false);

        // Read before the views are wired, but acted on only at the end of this method, once the
        // history listeners and panels exist.
        String getFromNotificationType = Utils.getPref(Constants.typeOfNotification, getActivity());
        context = getContext();
        llytAddView = (LinearLayout) rootView.findViewById(R.id.adViewLayout);
        imgError = (ImageView) rootView.findViewById(R.id.imgError);
        // The ad type preference selects the loader family: "0" uses the UtilsGoogle loaders, "1"
        // the Utils loaders, and null or any other value loads no ads. Both branches also require
        // Preferences.getKey1() to be non-null.
        String Adtype = Utils.adtype(getContext());
        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(1, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(6,   llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(1, getActivity().getApplicationContext());
                Utils.BannerAdLoad(6,   llytAddView, getActivity().getApplicationContext());
            }
        }
        edt_mobilenumer = (EditText) rootView.findViewById(R.id.edt_mobilenumer);
        radioGroup1 = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
        rd_self = (RadioButton) rootView.findViewById(R.id.rd_self);
        rd_other = (RadioButton) rootView.findViewById(R.id.rd_other);
        edt_amount = (EditText) rootView.findViewById(R.id.edt_amount);

        img_recharge = (TextView) rootView.findViewById(R.id.img_recharge);

        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        tvOperator = (TextView) rootView.findViewById(R.id.tvOperator);
        tv_noreponse = (TextView) rootView.findViewById(R.id.tv_noreponse);
        tv_recharge = (TextView) rootView.findViewById(R.id.tv_recharge);
        tv_wallet = (TextView) rootView.findViewById(R.id.tv_wallet);
        tv_rechargehistory = (TextView) rootView.findViewById(R.id.tv_rechargehistory);
        tv_wallethistory = (TextView) rootView.findViewById(R.id.tv_wallethistory);
        llreHiMain= (LinearLayout)rootView. findViewById(R.id.llreHiMain);
        llrecharge = (ScrollView) rootView.findViewById(R.id.llrecharge);
        llHistory = (LinearLayout) rootView.findViewById(R.id.llHistory);
        llPaytm = (LinearLayout) rootView.findViewById(R.id.llPaytm);
        llOperator = (LinearLayout) rootView.findViewById(R.id.llOperator);
        prg_hisotry = (ProgressBar) rootView.findViewById(R.id.prg_hisotry);
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        hisotry_list = (RecyclerView) rootView.findViewById(R.id.hisotry_list);

        // Set before any radio selection so the first submit passes the option check even if the
        // user never touches the radio group.
        radiocheck = true;
        //radiobtnGroup
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                group.getCheckedRadioButtonId();

                Log.d("RADIOGROUP", group.getCheckedRadioButtonId() + "    " + checkedId);

                // Checked id rd_self fills in the stored number and locks the field so the keyboard
                // cannot open. Any other id clears the field and unlocks it for a different
                // number.
                if (checkedId == R.id.rd_self) {

                    radiocheck = true;
                    String mobileno = Utils.getPref(Constants.mobileno, getContext());
                    edt_mobilenumer.setText(mobileno);
                    edt_mobilenumer.setEnabled(false);

                    edt_mobilenumer.setCursorVisible(false);//for not opening the keyboard
                    edt_mobilenumer.setClickable(false);
                    edt_mobilenumer.setFocusable(false);
                    edt_mobilenumer.setFocusableInTouchMode(false);
                } else {
                    radiocheck = true;

                    edt_mobilenumer.setEnabled(true);
                    edt_mobilenumer.setText("");
                    edt_mobilenumer.setCursorVisible(true);
                    edt_mobilenumer.setClickable(true);
                    edt_mobilenumer.setFocusable(true);
                    edt_mobilenumer.setFocusableInTouchMode(true);

                }
            }
        });


        // Starts the field in the same locked, prefilled state as the self branch of the radio
        // listener, without waiting for that listener to fire.
        String mobileno = Utils.getPref(Constants.mobileno, getContext());
        edt_mobilenumer.setText(mobileno);
        edt_mobilenumer.setEnabled(false);

        edt_mobilenumer.setCursorVisible(false);//for not opening the keyboard
        edt_mobilenumer.setClickable(false);
        edt_mobilenumer.setFocusable(false);
        edt_mobilenumer.setFocusableInTouchMode(false);
        // The next two calls overwrite these, so the wallet tab ends with layoutbg and the other
        // three tabs with colorPrimary; layoutbg marks the selected tab throughout this file.
        tv_recharge.setBackgroundColor(getResources().getColor(R.color.layoutbg));
        tv_wallet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        tv_recharge.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv_wallet.setBackgroundColor(getResources().getColor(R.color.layoutbg));
        tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        // Opening on the wallet tab presets operatorName to the wallet literal, so the submit
        // handler's operator check passes without any pick from the operator list.
        operatorAdapter.operatorName = "paytm";
        llrecharge.setVisibility(View.VISIBLE);
        llHistory.setVisibility(View.GONE);
        llOperator.setVisibility(View.GONE);
        llPaytm.setVisibility(View.VISIBLE);
        img_recharge.setText("PAYTM");

        // Switching to operator recharge clears operatorName to null, so submit shows "Select
        // operator" until the picker dialog or the adapter sets a name; the form stays visible
        // with the operator block in place of the wallet block.
        tv_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_recharge.setBackgroundColor(getResources().getColor(R.color.layoutbg));
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                operatorAdapter.operatorName = null;
                llrecharge.setVisibility(View.VISIBLE);
                llHistory.setVisibility(View.GONE);
                llOperator.setVisibility(View.VISIBLE);
                llPaytm.setVisibility(View.GONE);
                img_recharge.setText("RECHARGE");
            }
        });
        // Restores the start state: the wallet literal goes back into operatorName and the label
        // back to the wallet text, so submit again routes to PostWalletDataServerAsync.
        tv_wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_recharge.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.layoutbg));
                tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                operatorAdapter.operatorName = "paytm";
                llrecharge.setVisibility(View.VISIBLE);
                llHistory.setVisibility(View.GONE);
                llOperator.setVisibility(View.GONE);
                llPaytm.setVisibility(View.VISIBLE);
                img_recharge.setText("PAYTM");
            }
        });
        // Shows the history panel, then fetches recharge history only when a network is reported;
        // offline, the panel keeps whatever list or message it last held.
        tv_rechargehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_recharge.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.layoutbg));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                llrecharge.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);
                if (Utils.isNetworkAvailable(getContext(), true)) {
                    new PostGetAllRechargeDataServerAsync().execute();

                }


            }
        });
        // Same panel as the recharge history tab, filled by the wallet history task instead, so
        // the last task to finish decides what the shared list shows.
        tv_wallethistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_recharge.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.layoutbg));
                llrecharge.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);

                if (Utils.isNetworkAvailable(getContext(), true)) {
                    new PostGetAllWalleteDataServerAsync().execute();

                }


            }
        });

        // Checks run in order and the first failure toasts and stops: option, empty number, empty
        // amount, null operator. Only then does the label choose the request. Example: on the
        // recharge tab with number and amount filled but no operator picked, operatorName is null,
        // so "Select operator " is shown and nothing is sent.
        img_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!radiocheck) {
                    Toast.makeText(getContext(), "Please Select Option Self/Other", Toast.LENGTH_LONG).show();
                } else if (edt_mobilenumer.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Enter Mobile Number", Toast.LENGTH_LONG).show();
                } else if (edt_amount.getText().toString().length() == 0) {
                    Toast.makeText(getContext(), "Enter Recharge Amount", Toast.LENGTH_LONG).show();
                } else if (operatorAdapter.operatorName == null) {
                    Toast.makeText(getContext(), "Select operator ", Toast.LENGTH_LONG).show();
                } else if (img_recharge.getText().equals("PAYTM")) {
                    if (Utils.isNetworkAvailable(getActivity(), true)) {
                        new PostWalletDataServerAsync().execute();
                    }
                } else {
                    if (Utils.isNetworkAvailable(getActivity(), true)) {
                        new PostRechargeDataServerAsync().execute();
                    }

                }
            }
        });
        // A stored notification type of "4" opens straight onto wallet history and loads it, using
        // the same panel state as the wallet history tab.
        if (getFromNotificationType != null) {
            if (getFromNotificationType.equals("4")) {
                tv_recharge.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallet.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_rechargehistory.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                tv_wallethistory.setBackgroundColor(getResources().getColor(R.color.layoutbg));
                llrecharge.setVisibility(View.GONE);
                llHistory.setVisibility(View.VISIBLE);
                if (Utils.isNetworkAvailable(getContext(), true)) {
                    new PostGetAllWalleteDataServerAsync().execute();

                }
                // Clearing the preference to an empty string keeps a later view creation from
                // jumping to wallet history again for the same notification.
                Utils.setPref(Constants.typeOfNotification, "", getActivity());
            }

        }

        // Tapping the operator block rebuilds the name list and opens the searchable picker, which
        // writes the chosen name into tvOperator and operatorName.
        llOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alName = new ArrayList<String>(Arrays.asList("AIRTEL", "VODAFONE", "IDEA", "JIO", "TATAINDICOM", "TATADOCOMO", "UNINOR",
                        "BSNL", "AIRCEL", "VIDEOCON", "MTS"));

                openStateDialog(tvOperator, alName);
            }
        });

        // Built here as well because the picker listener only assigns alName on click, and the
        // adapter below needs the list straight away.
        alName = new ArrayList<String>(Arrays.asList("AIRTEL", "VODAFONE", "IDEA", "JIO", "TATAINDICOM", "TATADOCOMO", "UNINOR",
                "BSNL", "AIRCEL", "VIDEOCON", "MTS"));

        alImage = new ArrayList<Integer>(Arrays.asList(R.drawable.ic_op_airtel, R.drawable.ic_op_vodafone, R.drawable.ic_op_idea, R.drawable.ic_op_jio,
                R.drawable.ic_op_tataindicom, R.drawable.ic_op_tatadocomo, R.drawable.ic_op_uninor, R.drawable.ic_op_bsnl, R.drawable.ic_op_aircel,
                R.drawable.ic_op_videcon, R.drawable.ic_op_mts));
        // Your RecyclerView
        recycler_view.setHasFixedSize(true);

        // Horizontal scrolling row of operator icons; the fixed size set above lets RecyclerView
        // skip re-measuring when items change.
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recycler_view.setLayoutManager(mLayoutManager);

        // The adapter receives both aligned lists; changing the order or length of one without the
        // other mismatches names and icons.
        mAdapter = new operatorAdapter(getContext(), alName, alImage);
        recycler_view.setAdapter(mAdapter);

        return rootView;
    }

    /**
     * Shows a title-less, cancelable dialog listing the given names with a search box. A tap
     * writes the name into etDisplay and into the static operatorName and then closes the dialog;
     * cancelling leaves both unchanged.
     */
    private void openStateDialog(final TextView etDisplay, final ArrayList<String> listCountryName) {
        // Hides the soft keyboard first so it does not cover the dialog list.
        Utils.keyBoardHide(etDisplay, getActivity());

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_country);
        dialog.setCancelable(true);

        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        // ArrayAdapter keeps a filtered copy of the list; its default filter keeps entries whose
        // lowercase text, or any space-separated word in it, starts with the query.
        final ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.row_lst, listCountryName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // getItem reads from the filtered list, so after a search the tapped position
                // still maps to the row that was shown rather than to the full list.
                etDisplay.setText(adapter.getItem(pos).toString());
                operatorAdapter.operatorName = adapter.getItem(pos).toString();
                dialog.dismiss();
            }
        });

        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                // When user changed the Text
                adapter.getFilter().filter(cs.toString().toLowerCase(Locale.getDefault()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog.show();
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
        // The window goes with the activity, so a dialog still showing is closed here.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Posts a wallet top-up: a fixed wallet name plus the typed number and amount go to the
     * createWallet endpoint, and the result is reported as a toast.
     */
    class PostWalletDataServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;


        /**
         * The dialog is not cancelable, so the screen stays blocked until onPostExecute dismisses
         * it.
         */
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();

                // The wallet name is a fixed literal and does not come from operatorName, so picks
                // made in the operator dialog do not affect this request.
                KeyParams.put("wallet_name", "paytm");
                KeyParams.put("mobile_no", edt_mobilenumer.getText().toString());
                KeyParams.put("amount", edt_amount.getText().toString());

                Log.d("request", "starting");

                // Any exception is printed and swallowed, leaving json null, which onPostExecute
                // reports with its generic retry toast.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.createWallet, "POST", KeyParams, Utils.getPref(Constants.token, getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }


        /**
         * Runs on the UI thread. A missing code, flag or message key throws JSONException, which
         * is logged, so the user then sees no toast at all.
         */
        protected void onPostExecute(JSONObject json) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {

                jsonobject = json;

                if (jsonobject != null) {


                    // The code is read before the flag, so a response without a code key fails
                    // here even when its flag is "true".
                    String code = jsonobject.getString(Constants.code);
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        // With flag "true", code "5" only shows the server message, while any
                        // other code also clears the amount field so the same top-up is not resent
                        // by accident.
                        if (code.equals("5")) {

                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                            edt_amount.getText().clear();
                        }


                    } else {

                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();


                    }
                } else {
                    Toast.makeText(context, "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


        }
    }

    /**
     * Loads wallet history with a GET to getAllWallet and, on success, rebuilds hisotry_list as a
     * two-column grid backed by WallethistoryAdapter.
     */
    class PostGetAllWalleteDataServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;
        /**
         * Per-task lists: dateArraylist gets one entry per key of the data object, and
         * datewiaseJaonArray gets every array element across all keys, in iteration order.
         */
        ArrayList<String> dateArraylist = new ArrayList<String>();
        ArrayList<JSONObject> datewiaseJaonArray = new ArrayList<JSONObject>();

        protected void onPreExecute() {
            dateArraylist.clear();
            datewiaseJaonArray.clear();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();

                // The GET carries no parameters; only the saved token goes with the request.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getAllWallet, "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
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
            // This task does not use mProgressDialog; it only hides the inline progress bar.
            prg_hisotry.setVisibility(View.GONE);
            try {
                jsonobject = json;


                if (jsonobject != null) {

                    // Code "5" writes null into the ad type preference, which onCreateView treats
                    // as no ads on later visits; this runs before, and independently of, the flag
                    // check.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null) {
                        if (code.equals("5")) {
                            Utils.setPref(Constants.ad_type, null, context);

                        }
                    }
                    if (jsonobject.getString(Constants.flag).equals("true")) {


                        String data = jsonobject.getString(Constants.data);
                        // An empty array arrives as the text [] and shows the no-history message;
                        // any other text is parsed as an object whose keys each map to an array.
                        // Example: {"k1":[a,b],"k2":[c]} gives keys [k1, k2] and items [a, b, c].
                        if (data != null && !data.equals("[]")) {

                            JSONObject object1 = new JSONObject(data);
                            Iterator iter = object1.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                dateArraylist.add(key);
                                String objectArraydata = object1.getString(key);

                                JSONArray dataArray = new JSONArray(objectArraydata);
                                if (dataArray != null) {
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject object11 = dataArray.getJSONObject(i);
                                        datewiaseJaonArray.add(object11);
                                    }
                                    tv_noreponse.setVisibility(View.GONE);
                                    imgError.setVisibility(View.GONE);
                                    hisotry_list.setVisibility(View.VISIBLE);
                                } else {
                                    hisotry_list.setVisibility(View.GONE);
                                    tv_noreponse.setVisibility(View.VISIBLE);
                                    imgError.setVisibility(View.VISIBLE);
                                    tv_noreponse.setText("No Recharge History Found!..");

                                }


                            }
                            // The adapter is rebuilt on every successful load, replacing whatever
                            // a recharge history load last attached to the same list.
                            hisotry_list.setHasFixedSize(true);
                            GridLayoutManager lLayout = new GridLayoutManager(context, 2);
                            hisotry_list.setLayoutManager(lLayout);
                            mWalletHistoryAdapter = new WallethistoryAdapter(context, dateArraylist, datewiaseJaonArray);
                            hisotry_list.setAdapter(mWalletHistoryAdapter);


                        } else {
                            hisotry_list.setVisibility(View.GONE);
                            tv_noreponse.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.VISIBLE);
                            tv_noreponse.setText("No Wallet History Found!..");

                        }
                    } else {
                        // A false flag shows the server message in the panel and as a toast, and
                        // hides the list.
                        hisotry_list.setVisibility(View.GONE);
                        tv_noreponse.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        tv_noreponse.setText(jsonobject.getString(Constants.message));
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // A null result comes from either a null HTTP response or an exception in
                    // doInBackground, and both give the same message.
                    hisotry_list.setVisibility(View.GONE);
                    imgError.setVisibility(View.VISIBLE);
                    tv_noreponse.setVisibility(View.VISIBLE);
                    tv_noreponse.setText("No Response from server or Something goes Wrong!");
                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


        }
    }

    /**
     * Fetches the recharge history into the same shared list through RechargehistoryAdapter,
     * behind the fragment's progress dialog.
     */
    class PostGetAllRechargeDataServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParserAuth jsonParser = new JSONParserAuth();

        ArrayList<String> dateArraylist = new ArrayList<String>();
        ArrayList<JSONObject> datewiaseJaonArray = new ArrayList<JSONObject>();

        /**
         * The task's lists start empty for every execute, because a new task instance is created
         * for each tap.
         */
        protected void onPreExecute() {
            dateArraylist.clear();
            datewiaseJaonArray.clear();

            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();

                // The response is held in a local variable here rather than in a task field, and
                // an exception also ends in null.
                JSONObject object = jsonParser.makeHttpRequest(Constants.Url + Constants.getAllrechargeHistory, "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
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
         * Result handling mirrors the wallet history task, except that the code check runs after
         * the flag branch and can overwrite what that branch displayed.
         */
        protected void onPostExecute(JSONObject json) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    if (jsonobject.getString(Constants.flag).equals("true")) {


                        String data = jsonobject.getString(Constants.data);
                        // Same data shape as wallet history: an object of keys to arrays,
                        // flattened into the key list and the item list passed to
                        // RechargehistoryAdapter.
                        if (data != null && !data.equals("[]")) {

                            JSONObject object1 = new JSONObject(data);
                            Iterator iter = object1.keys();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                dateArraylist.add(key);
                                String objectArraydata = object1.getString(key);

                                JSONArray dataArray = new JSONArray(objectArraydata);
                                if (dataArray != null) {
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        JSONObject object11 = dataArray.getJSONObject(i);
                                        datewiaseJaonArray.add(object11);
                                    }
                                    tv_noreponse.setVisibility(View.GONE);
                                    imgError.setVisibility(View.GONE);
                                    hisotry_list.setVisibility(View.VISIBLE);
                                } else {
                                    imgError.setVisibility(View.VISIBLE);
                                    tv_noreponse.setVisibility(View.VISIBLE);
                                    tv_noreponse.setText("No Recharge History Found!..");

                                }


                            }
                            hisotry_list.setHasFixedSize(true);
                            GridLayoutManager lLayout = new GridLayoutManager(context, 2);
                            hisotry_list.setLayoutManager(lLayout);
                            mHistoryAdapter = new RechargehistoryAdapter(context, dateArraylist, datewiaseJaonArray);
                            hisotry_list.setAdapter(mHistoryAdapter);


                        } else {


                            hisotry_list.setVisibility(View.GONE);
                            tv_noreponse.setVisibility(View.VISIBLE);
                            imgError.setVisibility(View.VISIBLE);
                            tv_noreponse.setText("No Recharge History Found!..");

                        }


                    } else {

                        hisotry_list.setVisibility(View.GONE);
                        tv_noreponse.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        tv_noreponse.setText(jsonobject.getString(Constants.message));
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }


                    // Because this runs last, code "5" replaces any earlier outcome with the
                    // blocked message. Example: flag "false" with code "5" first shows the server
                    // message, then swaps in "You are Blocked Try after Sometimes" and toasts the
                    // server message a second time.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null && code.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, context);
                        hisotry_list.setVisibility(View.GONE);
                        tv_noreponse.setVisibility(View.VISIBLE);
                        imgError.setVisibility(View.VISIBLE);
                        tv_noreponse.setText("You are Blocked Try after Sometimes");

                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                }


                else {
                    // Shown for a null result; a response that parsed but failed on a missing key
                    // goes to the catch instead.
                    hisotry_list.setVisibility(View.GONE);
                    tv_noreponse.setVisibility(View.VISIBLE);
                    imgError.setVisibility(View.VISIBLE);
                    tv_noreponse.setText("No Response from server or Something goes Wrong!");
                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


        }
    }

    /**
     * Posts an operator recharge: trimmed number, the static operatorName and the trimmed amount
     * go to the debit endpoint, and the server message is toasted.
     */
    class PostRechargeDataServerAsync extends AsyncTask<String, String, JSONObject> {

        JSONParserAuth jsonParser = new JSONParserAuth();


        protected void onPreExecute() {
            // Replaces the shared dialog reference with a fresh non-cancelable dialog for this
            // request.
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            JSONObject json = null;
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                KeyParams.put("mobile", edt_mobilenumer.getText().toString().trim());
                // The submit checks guarantee a non-null operator name here; on the recharge tab
                // it is whatever the picker or the operator adapter last stored.
                KeyParams.put("operator", operatorAdapter.operatorName);
                KeyParams.put("amount", edt_amount.getText().toString().trim());

                Log.d("request", "starting");

                // The saved token travels with the request; an exception is printed and returns
                // null, which becomes the connection toast.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.debit, "POST", KeyParams, Utils.getPref(Constants.token, getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return json;
        }


        protected void onPostExecute(JSONObject json) {
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {

                jsonobject = json;

                if (jsonobject != null) {


                    // Code "5" clears the ad type preference before the flag is read, as in the
                    // other tasks; a missing code key throws and skips every toast.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null && code.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, context);

                    }
                    // Both flag outcomes toast the server message, and unlike the wallet task the
                    // amount field is not cleared on success.
                    if (jsonobject.getString(Constants.flag).equals("true")) {


                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                    } else {

                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();


                    }
                } else {
                    // A null response gets a fixed message that mentions both a server failure and
                    // the connection.
                    Toast.makeText(context, "Something goes Wrong!..Or Check Your Internet Connection", Toast.LENGTH_LONG).show();

                }

            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }


        }
    }


}
