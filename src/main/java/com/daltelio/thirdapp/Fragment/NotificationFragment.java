/*
 * Lists the notifications currently active on the server. onCreateView clears
 * Utils.notificationChecker and may load ads according to the stored ad type. When online, it
 * creates an empty NotificationList and runs GetActiveNotificationDataServerAsync. That task sends
 * a GET with no parameters off the UI thread. In onPostExecute it turns each element of the
 * returned data array into a five-key row map, appends the rows to NotificationList and attaches a
 * NotificationAdapter over that list to the RecyclerView. By the end, either the RecyclerView or
 * the llNores panel with tv_response is visible, depending on the reply.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Adapter.NotificationAdapter;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParser;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NotificationFragment extends Fragment {
    private static final String TAG = NotificationFragment.class.getSimpleName();
    private ProgressDialog mProgressDialog;

    private ProgressBar prg_hisotry;

    private JSONObject jsonobject;
    private TextView tv_response;
    private LinearLayout llNores;
    private ImageView imgError;
    private LinearLayout llytAddView;


    Context context;

    /**
     * Created anew on each successful reply that carries a non-"[]" data string.
     */
    private LinearLayoutManager mLayoutManager;
    RecyclerView recyclerview_NotifiactionList;
    /**
     * Each row is keyed by Constants.id, title, message, status and date. The list is created only
     * on the online path, just before the task starts, so the task appends to a fresh empty list.
     */
    public ArrayList<HashMap<String, String>> NotificationList;
    public NotificationAdapter mAdapter;


    public NotificationFragment() {
        // construtor vazio requerido.
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        context = getContext();

        // Set to false each time the view is built, before the network check, so it is cleared
        // even when offline.
        Utils.notificationChecker =false;

        recyclerview_NotifiactionList = (RecyclerView) view.findViewById(R.id.recyclerview_NotifiactionList);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        llNores = (LinearLayout) view.findViewById(R.id.llNores);

        // Same ad selection as in MyAccountFragment: "0" uses UtilsGoogle, "1" uses Utils, and
        // Preferences.getKey1() must be non-null.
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

        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        imgError = (ImageView) view.findViewById(R.id.imgError);

        if(Utils.isNetworkAvailable(context, true)) {
            NotificationList = new ArrayList<>();
            new GetActiveNotificationDataServerAsync().execute();
        }
        else{
            recyclerview_NotifiactionList.setVisibility(View.GONE);
            llNores.setVisibility(View.VISIBLE);
            tv_response.setText("Please Try After Sometimes...!!!");
        }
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
     * Fetches the active notifications once and fills NotificationList on the UI thread. It
     * returns null on any failure.
     */
    class GetActiveNotificationDataServerAsync extends AsyncTask<String, String, JSONObject> {
        ProgressDialog mProgressDialog;
        // Creating JSON Parser object
        JSONParser jsonParser = new JSONParser();

        JSONObject json;



        @Override
        protected void onPreExecute() {
            // Unlike MyAccountFragment's task, no views are hidden here. Only Utils.pdialog is
            // shown, and it is dismissed first thing in onPostExecute.
            Utils.pdialog(getActivity());
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {

                HashMap<String, String> KeyParams = new HashMap<String, String>();


                // Uses GET with an empty parameter map. Any exception or a null reply leaves the
                // method returning null.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.activenotification, "GET", KeyParams);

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
            // Runs outside the try block, so the dialog closes even when parsing later throws.
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;

                if (jsonobject != null) {
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        String data = jsonobject.getString(Constants.data);
                        // data is compared as text. Exactly "[]" leads to the message panel. Any
                        // other string is parsed as a JSONArray, and a non-array string throws
                        // JSONException, leaving the views unchanged. A string such as "[ ]"
                        // parses to zero elements, so an empty adapter is attached and the list is
                        // shown.
                        if (data != null && !data.equals("[]")) {
                            JSONArray dataActive = new JSONArray(data);
                            for (int i = 0; i < dataActive.length(); i++) {
                                // Each element must carry all five keys. One missing key throws
                                // JSONException and ends the loop: rows added before it stay in
                                // NotificationList, but no adapter is attached.
                                JSONObject notificationObject = dataActive.getJSONObject(i);

                                String notification_id = notificationObject.getString(Constants.id);
                                String notification_title = notificationObject.getString(Constants.title);
                                String message = notificationObject.getString(Constants.message);
                                String status = notificationObject.getString(Constants.status);
                                String date = notificationObject.getString(Constants.date);


                                // Storing each json item in variable
                                HashMap<String, String> hashMapRow = new HashMap<String, String>();

                                hashMapRow.put(Constants.id, notification_id);
                                hashMapRow.put(Constants.title, notification_title);
                                hashMapRow.put(Constants.message, message);
                                hashMapRow.put(Constants.status, status);
                                hashMapRow.put(Constants.date, date);
                                NotificationList.add(hashMapRow);

                            }
                            // With two elements, NotificationList holds two maps and the new
                            // adapter shows two rows, and the list replaces the message panel.
                            recyclerview_NotifiactionList.setHasFixedSize(true);
                            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerview_NotifiactionList.setLayoutManager(mLayoutManager);
                            mAdapter = new NotificationAdapter(context, NotificationList);
                            recyclerview_NotifiactionList.setAdapter(mAdapter);
                            recyclerview_NotifiactionList.setVisibility(View.VISIBLE);
                            llNores.setVisibility(View.GONE);
                        } else {
                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            llNores.setVisibility(View.VISIBLE);
                            tv_response.setText(jsonobject.getString(Constants.message));

                        }

                        // Reached only when flag is "true". Code "5" clears the stored ad type and
                        // hides the list, even if rows were just shown.
                        String code=jsonobject.getString(Constants.code);
                        if (code!=null && code.equals("5"))
                        {

                            Utils.setPref(Constants.ad_type,null,context);

                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            llNores.setVisibility(View.VISIBLE);
                            tv_response.setText(jsonobject.getString(Constants.message));

                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                        }
                    } else {
                        // When flag is anything other than "true", the reply's message appears
                        // both in the panel and as a toast.
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        tv_response.setText(jsonobject.getString(Constants.message) );

                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                    }
                } else {

                    // A null reply from doInBackground shows a fixed retry text instead of a
                    // server message.
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    llNores.setVisibility(View.VISIBLE);
                    tv_response.setText("Please Tty After Sometimes....!!!");
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }

    }


}
