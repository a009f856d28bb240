/*
 * Fetches the downline for the user id stored under Constants.id and shows each entry in a
 * RecyclerView, or a message panel when there is nothing to show. onCreateView finds the views and
 * loads ads based on the stored ad type. Only when the network is available does it then create an
 * empty DownlineList and start PostDownlineDataServerAsync. That task posts the request on a
 * background thread. Its onPostExecute runs on the UI thread, fills DownlineList with one JSON
 * string per array element and hands the list to a DownlineAdapter. Empty, unsuccessful or missing
 * responses hide the list and show text in llNores instead.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.daltelio.thirdapp.Adapter.DownlineAdapter;
import com.daltelio.thirdapp.MainActivity;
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
public class DownlineFragment extends Fragment {
    private static final String TAG = DownlineFragment.class.getSimpleName();
    Context context;
    RecyclerView recyclerview;
    public DownlineAdapter mAdapter;
    public ArrayList<String> DownlineList;
    private LinearLayoutManager mLayoutManager;
    private ProgressDialog mProgressDialog;
    /**
     * Static, so one value is shared by all instances of this fragment; onResume sets it back to
     * true each time the fragment resumes.
     */
    public static boolean check = true;
    private MainActivity mainActivity;
    private JSONObject jsonobject;
    private TextView tv_response;
    private LinearLayout llNores;
    private ImageView imgError;
    private LinearLayout llytAddView;
    /**
     * Static and reassigned on each onCreateView, so it holds the progress bar of the most
     * recently created view.
     */
    public static ProgressBar prg_hisotry;

    public DownlineFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MainActivity, otherwise this cast throws ClassCastException; the
        // reference is later passed to DownlineAdapter.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_downline, container, false);
        context = getContext();
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        llNores = (LinearLayout) view.findViewById(R.id.llNores);
        imgError = (ImageView) view.findViewById(R.id.imgError);
        String Adtype = Utils.adtype(getContext());
        // Ads load only when the stored ad type is exactly "0" (UtilsGoogle helpers) or "1" (Utils
        // helpers) and Preferences.getKey1() is non-null; a null or any other ad type loads no
        // ads.
        if (Adtype != null && Adtype.equals("0")) {

            if (Preferences.getKey1() != null) {

                UtilsGoogle.FullScreenAdLoad(1, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {

                Utils.FullScreenAdLoad(1, getActivity().getApplicationContext());
                Utils.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());
            }
        }
        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        // DownlineList is created only on this path, so offline it stays null and no request is
        // made; each new view gets a fresh empty list before the task can add to it.
        if (Utils.isNetworkAvailable(context, true)) {
            DownlineList = new ArrayList<>();
            new PostDownlineDataServerAsync().execute();
        } else {
            recyclerview.setVisibility(View.GONE);
            llNores.setVisibility(View.VISIBLE);
            tv_response.setText("Check your Internet Connection!...");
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
        check = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * A new instance is created on each onCreateView, since an AsyncTask can be executed only
     * once.
     */
    class PostDownlineDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        JSONObject json;

        @Override
        protected void onPreExecute() {

            // Paired with Utils.pdialog_dismiss at the start of onPostExecute, which runs whatever
            // the response turns out to be.
            Utils.pdialog(getActivity());
        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                String id = Utils.getPref(Constants.id,getContext());
                KeyParams.put(Constants.user_id, id);
                KeyParams.put(Constants.status, "0");

                // Sends user_id and status "0" as POST parameters. Any exception, or a null result
                // from the parser, ends in the return null below, which onPostExecute turns into
                // the fallback text.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getDownline, "POST", KeyParams);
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
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;
                if (jsonobject != null) {
                    // message is read before any view changes, so a response without it throws
                    // JSONException and leaves the screen untouched.
                    String messsage = jsonobject.getString(Constants.message);
                    // flag is compared as text, so only the exact string "true" counts as success.
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        String data = jsonobject.getString(Constants.data);
                        // Only the exact text "[]" is treated as empty; for example data
                        // [{"a":1},{"b":2}] adds two strings, each one element's JSON text.
                        if (data != null && !data.equals("[]")) {
                            JSONArray jsonArray = new JSONArray(data);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // getJSONObject throws if an element is not an object, which
                                // aborts the loop with earlier rows already in DownlineList and no
                                // adapter set.
                                DownlineList.add(jsonArray.getJSONObject(i).toString());
                            }

                            recyclerview.setHasFixedSize(true);
                            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            recyclerview.setLayoutManager(mLayoutManager);
                            mAdapter = new DownlineAdapter(mainActivity, DownlineList, DownlineFragment.this);
                            recyclerview.setAdapter(mAdapter);
                            recyclerview.setVisibility(View.VISIBLE);
                            llNores.setVisibility(View.GONE);
                        } else {

                            recyclerview.setVisibility(View.GONE);
                            llNores.setVisibility(View.VISIBLE);
                            tv_response.setText(messsage);
                        }
                    } else {
                        recyclerview.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        tv_response.setText(messsage);
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                    // This check runs after either flag branch, so its changes overwrite theirs. A
                    // missing code key throws only after the views were already updated. When code
                    // is "5" and flag is not "true", two toasts with the same message appear.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null) {
                        if (code.equals("5")) {
                            Utils.setPref(Constants.ad_type,null,context);
                            recyclerview.setVisibility(View.GONE);
                            llNores.setVisibility(View.VISIBLE);
                            tv_response.setText(messsage);
                            Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    // Reached when doInBackground returned null, whether from an exception or a
                    // null parser result.
                    recyclerview.setVisibility(View.GONE);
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
