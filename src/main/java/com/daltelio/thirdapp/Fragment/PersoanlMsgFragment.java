/*
 * Loads the user's personal message history from the server with a stored token and shows it as a
 * vertical list, with ads chosen by a stored ad type. onCreateView wires the views and starts any
 * ads. Only when the network is available does it create MessageList and run
 * GetActiveNotificationDataServerAsync. That task shows a blocking progress dialog and fetches
 * JSON on a worker thread. Back on the main thread it either fills MessageList and attaches a
 * PerosnalMsgAdapter, or hides the list behind a status text. The dialog is kept in a fragment
 * field so onDestroy can close it too.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Adapter.PerosnalMsgAdapter;
import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint check on the extra constructor. Android recreates fragments through the
 * public no-argument constructor, so the one-argument constructor's effect only happens when code
 * builds the fragment explicitly.
 */
@SuppressLint("ValidFragment")
public class PersoanlMsgFragment extends Fragment {
    @SuppressWarnings("unused")
    private static final String TAG = PersoanlMsgFragment.class.getSimpleName();
    /**
     * Captured in onCreateView and used later by the task for the layout manager, the adapter and
     * the toasts.
     */
    Context context;
    RecyclerView recyclerview_NotifiactionList;
    public PerosnalMsgAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private JSONObject jsonobject;
    /**
     * Rows of the list, each a map keyed by Constants.id, message, status and date. It stays null
     * until onCreateView finds a network, and the adapter is given this same list object.
     */
    public ArrayList<HashMap<String, String>> MessageList;
    private ProgressDialog mProgressDialog;
    private TextView tv_response;
    private ProgressBar prg_hisotry;
    private LinearLayout llytAddView;

    /**
     * Writes checkertask into the static MainActivity.checeker, state shared with whatever reads
     * that field. Nothing is kept in the fragment itself.
     */
    public PersoanlMsgFragment(String checkertask) {
        MainActivity.checeker = checkertask;
    }

    public PersoanlMsgFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getContext();
        recyclerview_NotifiactionList = (RecyclerView) view.findViewById(R.id.recyclerview_NotifiactionList);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        // Ads start only for type "0" (UtilsGoogle) or "1" (Utils), and only when
        // Preferences.getKey1() is set. A null or any other type loads none, and the numeric first
        // arguments are passed through as they are.
        String add_type = Utils.adtype(getContext());
        if (add_type != null && add_type.equals("0")) {
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(4,getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(8,llytAddView,getActivity().getApplicationContext());
            }
        } else {
            if (add_type != null && add_type.equals("1")) {
                if (Preferences.getKey1() != null) {
                    Utils.FullScreenAdLoad(4,getActivity().getApplicationContext());
                    Utils.BannerAdLoad(8,llytAddView,getActivity().getApplicationContext());
                }

            }
        }
        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        // Without a network the task never runs and MessageList stays null. Only the text view
        // explains why.
        if (Utils.isNetworkAvailable(context, true)) {
            MessageList = new ArrayList<HashMap<String, String>>();
            new GetActiveNotificationDataServerAsync().execute();
        } else {
            tv_response.setText("Check your Internet Connection!...");
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    //Server Integration
    class GetActiveNotificationDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        /**
         * Before starting background thread
         * Show Progress Dialog
         */
        @Override
        protected void onPreExecute() {
            // Built from the fragment's context before the request starts. setCancelable(false)
            // keeps the user on this screen until onPostExecute dismisses the dialog.
            mProgressDialog = new ProgressDialog(PersoanlMsgFragment.this.getContext());
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        /**
         * Background Process
         */
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                // A GET with an empty parameter map, authenticated by the token stored in
                // preferences. getActivity() is read here on the worker thread.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.activePersoanlMsg, "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both a null reply and any exception end here as null, which onPostExecute treats as
            // a failed request.
            return null;
        }

        /**
         * After completing background task
         */
        @Override
        protected void onPostExecute(JSONObject json) {
            // Dismissed first, so every outcome, including a JSONException below, leaves the
            // dialog closed.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // A missing flag, message or code key throws JSONException, which the catch
                    // only logs. The screen may then keep neither a list nor a status text.
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        // getString also returns a nested array as its JSON text, which is parsed
                        // again below. Only the exact text "[]" counts as empty. For example,
                        // "[{...},{...}]" yields two rows and a MessageList of size 2.
                        String data = jsonobject.getString(Constants.data);
                        if (data != null && !data.equals("[]")) {
                            JSONArray jsonListArray = new JSONArray(data);
                            for (int i = 0; i < jsonListArray.length(); i++) {
                                // Every row must have all four keys. A missing one throws, ending
                                // the loop with the earlier rows already in MessageList and
                                // no adapter set.
                                JSONObject childJSONObject = jsonListArray.getJSONObject(i);
                                String id = childJSONObject.getString(Constants.id);
                                String message = childJSONObject.getString(Constants.message);
                                String type = childJSONObject.getString(Constants.status);
                                String date = childJSONObject.getString(Constants.date);

                                HashMap<String, String> hashMapRow = new HashMap<String, String>();
                                hashMapRow.put(Constants.id, id);
                                hashMapRow.put(Constants.message, message);
                                hashMapRow.put(Constants.status, type);
                                hashMapRow.put(Constants.date, date);
                                MessageList.add(hashMapRow);

                            }
                            // use a linear layout manager
                            recyclerview_NotifiactionList.setHasFixedSize(true);
                            // Set up only when rows arrived. Each successful response builds a new
                            // layout manager and a new adapter over MessageList.
                            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerview_NotifiactionList.setLayoutManager(mLayoutManager);
                            // specify an adapter
                            mAdapter = new PerosnalMsgAdapter(context, MessageList);
                            recyclerview_NotifiactionList.setAdapter(mAdapter);
                        } else {
                            // Empty data: the list is hidden and the text view is shown instead,
                            // with no toast.
                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            tv_response.setVisibility(View.VISIBLE);
                            tv_response.setText("No Persoanl Message History Found!...");
                        }
                    } else {
                        // A flag other than "true" gives the same empty state, plus a toast of the
                        // server's message.
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("No Persoanl Message History Found!...");
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    // Checked after the flag branch, whatever that branch showed, so code "5"
                    // overrides it. Even a list that was just filled is hidden and replaced by the
                    // blocked text.
                    String code = jsonobject.getString(Constants.code);
                    if(code != null && code.equals("5"))
                    {
                        // Stores null under Constants.ad_type, replacing any saved ad type.
                        Utils.setPref(Constants.ad_type, null, context);
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("You are Blocked Try after Sometimes");
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached only when doInBackground returned null.
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    tv_response.setVisibility(View.VISIBLE);
                    tv_response.setText("Please Tty After Sometimes....!!!");
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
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
}
