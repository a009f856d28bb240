/*
 * Loads a list of videos with an authorised GET request and shows them in a RecyclerView, or a
 * placeholder image when there are none. onCreateView finds the views and loads ads based on the
 * stored ad type. When online, it also creates an empty VideoList and starts
 * GetVideoDataServerAsync. That task sends the stored token with an empty parameter map. Its
 * onPostExecute turns each array element into a map of id, name, image and url, then hands
 * VideoList to a HowtoEarnAdapter. The progress bar is shown in onPreExecute and hidden first
 * thing in onPostExecute, whatever the outcome.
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

import com.daltelio.thirdapp.Adapter.HowtoEarnAdapter;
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

@SuppressLint("ValidFragment")
public class HowtoEarnFragment extends Fragment {

    private static final String TAG = HowtoEarnFragment.class.getSimpleName();
    Context context;
    RecyclerView recyclerview_NotifiactionList;
    public HowtoEarnAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog mProgressDialog;
    private JSONObject jsonobject;
    /**
     * Each row is a map keyed by Constants.id, name, image and url; a fresh list is created on
     * each online view creation.
     */
    public ArrayList<HashMap<String, String>> VideoList;
    private TextView tv_response;
    private ProgressBar prg_hisotry;
    private LinearLayout llytAddView;
    private ImageView imgReponse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_howtoearn, container, false);
        context = getContext();
        recyclerview_NotifiactionList = (RecyclerView) view.findViewById(R.id.recyclerview_NotifiactionList);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);

        String Adtype = Utils.adtype(getContext());
        // Ads load only when the stored ad type is exactly "0" or "1" and Preferences.getKey1() is
        // non-null. The full-screen and banner calls get different first arguments here, 0 and 5.
        if (Adtype != null && Adtype.equals("0")) {

            if (Preferences.getKey1() != null) {

                UtilsGoogle.FullScreenAdLoad(0, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(5, llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {

                Utils.FullScreenAdLoad(0, getActivity().getApplicationContext());
                Utils.BannerAdLoad(5, llytAddView, getActivity().getApplicationContext());
            }
        }
        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        imgReponse = (ImageView) view.findViewById(R.id.imgReponse);
        // When offline, no request is made and nothing in the view changes. VideoList stays
        // null.
        if (Utils.isNetworkAvailable(context, true)) {

            VideoList = new ArrayList<>();


            new GetVideoDataServerAsync().execute();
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
     * A new instance is created per view creation, since an AsyncTask can be executed only once.
     */
    class GetVideoDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            prg_hisotry.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                // The token is read through getActivity() at request time, so the fragment must
                // still be attached when the background work runs. Any exception or null parser
                // result ends in the return null below.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getVideo, "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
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
            prg_hisotry.setVisibility(View.GONE);

            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // Only the exact text "true" counts as success. message is read only on the
                    // failure branch, so a successful response needs no message key.
                    if (jsonobject.getString(Constants.flag).equals("true")) {

                        String data = jsonobject.getString(Constants.data);
                        // Only the exact text "[]" is treated as empty; any other array text goes
                        // through the loop.
                        if (data != null && !data.equals("[]")) {

                            JSONArray jsonArray = new JSONArray(data);

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object1 = jsonArray.getJSONObject(i);


                                // id, name, image and url are all required. If any is missing in
                                // any row, the loop aborts, the adapter is never set, and rows
                                // already added stay in VideoList.
                                String Id = object1.getString(Constants.id);
                                String name = object1.getString(Constants.name);
                                String image = object1.getString(Constants.image);
                                String url = object1.getString(Constants.url);
                                HashMap<String, String> hashMapRow = new HashMap<String, String>();
                                hashMapRow.put(Constants.id, Id);
                                hashMapRow.put(Constants.name, name);
                                // A leading slash is added to the image value, so "thumb.png" is
                                // stored as "/thumb.png"; the other three values are stored as
                                // received.
                                hashMapRow.put(Constants.image, "/" + image);
                                hashMapRow.put(Constants.url, url);
                                VideoList.add(hashMapRow);


                            }

                            // On success only the layout manager and adapter are set; the list's
                            // visibility is not changed here.
                            recyclerview_NotifiactionList.setHasFixedSize(true);
                            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerview_NotifiactionList.setLayoutManager(mLayoutManager);
                            mAdapter = new HowtoEarnAdapter(context, VideoList);
                            recyclerview_NotifiactionList.setAdapter(mAdapter);
                        } else {
                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            imgReponse.setVisibility(View.VISIBLE);
                        }
                    } else {
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        imgReponse.setVisibility(View.VISIBLE);
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                    // Runs after either flag branch, so with code "5" it adds to their changes,
                    // and when flag is not "true" as well, two toasts appear. A missing code key
                    // throws only after the views were already updated.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null) {
                        if (code.equals("5")) {
                            Utils.setPref(Constants.ad_type,null,context);

                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            tv_response.setVisibility(View.VISIBLE);
                            // tv_response gets this fixed text, while the server message goes only
                            // to the toast.
                            tv_response.setText("You are Blocked Try after Sometimes");
                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Reached when doInBackground returned null; only the placeholder image is
                    // shown, with no text or toast.
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    imgReponse.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }
        }
    }
}
