/*
 * Shows a daily task screen. When the view is created it picks an ad loader from a stored ad-type
 * value and wires five task views. If the network is available, it fetches progress counters from
 * the server on a background task and writes them as "done/total" pairs into four text views. Four
 * task views open a named app if it is installed, or its store page if not; the third one re-runs
 * the fetch instead. A separate bonus view asks the server for a bonus, and the reply code decides
 * whether the stored "bonuschecker" preference becomes "true" along with today's date, which
 * blocks later taps. Both background tasks write the shared jsonobject field and use the views
 * bound in onCreateView, so they must only start after that method has run.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the five task views share the switch in onClick,
 * while the bonus view gets a separate anonymous listener.
 */
@SuppressLint("ValidFragment")
public class WorkForTodayFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = WorkForTodayFragment.class.getSimpleName();
    /**
     * All of these views are bound in onCreateView, and every later method and both background
     * tasks read them, so nothing may touch them before the view is created.
     */
    private TextView tvTask1, tvTask2, tvTask3, tvTask4, tvTask5, tv_GetBonus,
            tv_totalimpresiion, tv_rightimpresiion, tv_remainingimpresiion, tv_rightdownload, tv_rightclick, tv_remainingclick,
            tv_totaldownload, tv_totalclick, tv_remainingdownload, tvErrorMessage,
            tvViewForHit, tvTodayHit, tvViewForInstall, tvTodayInstall, tv_response;
    private LinearLayout llmain, llNores;
    private ImageView imgError;
    private LinearLayout llytAddView;
    private ProgressBar prg_view;
    /**
     * Scratch result for the app-installed check in onClick, overwritten on each task tap.
     */
    boolean isAppInstalled;
    /**
     * Cached in onCreateView; the background tasks use it for toasts and preference writes after
     * their replies arrive.
     */
    Context context;
    /**
     * Created only by GetBonusServerAsync, which keeps it here so that onDestroy can close it.
     */
    ProgressDialog progressdialog;
    /**
     * Set from the bonus reply: true for codes 1 and 4, false for codes 2 and 3. The tap guard
     * reads the stored "bonuschecker" preference rather than this field.
     */
    public boolean bonusChecker = false;
    /**
     * Holds the last reply from whichever background task finished most recently, since both tasks
     * assign it.
     */
    private JSONObject jsonobject;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);
        //BANNER ADD:
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        llNores = (LinearLayout) view.findViewById(R.id.llNores);
        imgError = (ImageView) view.findViewById(R.id.imgError);
        // The value "0" selects the UtilsGoogle loaders and "1" selects the Utils loaders. A null
        // or any other value loads no ads, and both branches also require Preferences.getKey1() to
        // be non-null.
        String Adtype = Utils.adtype(getContext());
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
        // findViewById
        prg_view = (ProgressBar) view.findViewById(R.id.prg_view);
        tv_response = (TextView) view.findViewById(R.id.tv_response);

        tvViewForHit = (TextView) view.findViewById(R.id.tvViewForHit);
        tvTodayHit = (TextView) view.findViewById(R.id.tvTodayHit);
        tvViewForInstall = (TextView) view.findViewById(R.id.tvViewForInstall);
        tvTodayInstall = (TextView) view.findViewById(R.id.tvTodayInstall);

        tv_GetBonus = (TextView) view.findViewById(R.id.tv_GetBonus);
        tv_totalimpresiion = (TextView) view.findViewById(R.id.tv_totalimpresiion);
        tv_rightimpresiion = (TextView) view.findViewById(R.id.tv_rightimpresiion);
        tv_remainingimpresiion = (TextView) view.findViewById(R.id.tv_remainingimpresiion);
        tv_rightclick = (TextView) view.findViewById(R.id.tv_rightclick);
        tv_remainingclick = (TextView) view.findViewById(R.id.tv_remainingclick);
        tv_totalclick = (TextView) view.findViewById(R.id.tv_totalclick);
        tv_totaldownload = (TextView) view.findViewById(R.id.tv_totaldownload);
        tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        tv_rightdownload = (TextView) view.findViewById(R.id.tv_rightdownload);
        tv_remainingdownload = (TextView) view.findViewById(R.id.tv_remainingdownload);
        tvTask1 = (TextView) view.findViewById(R.id.tvTask1);
        tvTask2 = (TextView) view.findViewById(R.id.tvTask2);
        tvTask3 = (TextView) view.findViewById(R.id.tvTask3);
        tvTask4 = (TextView) view.findViewById(R.id.tvTask4);
        tvTask5 = (TextView) view.findViewById(R.id.tvTask5);
        llmain = (LinearLayout) view.findViewById(R.id.llmain);

        //set click listener
        tvTask1.setOnClickListener(this);
        tvTask2.setOnClickListener(this);
        tvTask3.setOnClickListener(this);
        tvTask4.setOnClickListener(this);
        tvTask5.setOnClickListener(this);
        // Cached here so the async callbacks can build toasts and write preferences without
        // calling getContext again.
        context = getContext();

        // Without a network, the fetch is skipped: the main panel is hidden and the no-result
        // panel shows a retry message. The task 3 branch in onClick repeats this same check.
        if (Utils.isNetworkAvailable(getContext(), true)) {
            new GetTaskDataServerAsync().execute();
        } else {
            llmain.setVisibility(View.GONE);
            llNores.setVisibility(View.VISIBLE);
            tv_response.setText("Please Try After Sometimes..!!");
        }


        tv_GetBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String bonuschecker = Utils.getPref("bonuschecker", getContext());

                // Requests a bonus only when the preference is missing or not "true", ignoring
                // case. For example, after reply code 2 stores "true", further taps do nothing,
                // while codes 1 and 4 store "false", so taps still send requests.
                if (bonuschecker == null || !bonuschecker.equalsIgnoreCase("true")) {
                    tv_GetBonus.setAlpha(1f);
                    new GetBonusServerAsync().execute();

                }
            }
        });
        return view;
    }


    @Override
    public void onClick(View v) {
        // Tasks 1, 2, 4 and 5 follow the same path, each with its own package-name string
        // resource: launch the app through Utils.NextApp if it is installed, otherwise open its
        // store listing.
        switch (v.getId()) {
            case R.id.tvTask1:
                isAppInstalled = Utils.appInstalledOrNot(getContext(), getContext().getString(R.string.app1));
                if (isAppInstalled) {
                    Utils.NextApp(getContext(), getContext().getString(R.string.app1));

                } else {
                    try {
                        // The market: scheme needs an app that handles it; when none exists,
                        // ActivityNotFoundException falls through to the same listing as a web
                        // address.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getString(R.string.app1))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app1))));
                    }
                }
                break;
            case R.id.tvTask2:
                isAppInstalled = Utils.appInstalledOrNot(getContext(), getContext().getString(R.string.app2));
                if (isAppInstalled) {
                    Utils.NextApp(getContext(), getContext().getString(R.string.app2));
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getString(R.string.app2))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app2))));
                    }
                }

                break;
            case R.id.tvTask3:
                // Task 3 launches no app. It reloads the counters along the same network-checked
                // path used by onCreateView.
                if (Utils.isNetworkAvailable(getContext(), true)) {
                    new GetTaskDataServerAsync().execute();
                } else {
                    llmain.setVisibility(View.GONE);
                    llNores.setVisibility(View.VISIBLE);
                    tv_response.setText("Please Try After Sometimes..!!");
                }
                break;

            case R.id.tvTask4:
                isAppInstalled = Utils.appInstalledOrNot(getContext(), getContext().getString(R.string.app4));
                if (isAppInstalled) {
                    Utils.NextApp(getContext(), getContext().getString(R.string.app4));
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getString(R.string.app4))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app4))));
                    }
                }

                break;
            case R.id.tvTask5:
                isAppInstalled = Utils.appInstalledOrNot(getContext(), getContext().getString(R.string.app5));
                if (isAppInstalled) {
                    Utils.NextApp(getContext(), getContext().getString(R.string.app5));
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getString(R.string.app5))));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getString(R.string.app5))));
                    }
                }

                break;
        }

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
        if (progressdialog != null) {
            progressdialog.dismiss();
        }
    }

    /**
     * Posts the device identifiers to the task endpoint off the main thread, then fills the four
     * counter views or shows a message on the main thread.
     */
    class GetTaskDataServerAsync extends AsyncTask<String, String, JSONObject> {
        ProgressDialog mProgressDialog;
        private JSONParser jsonParser = new JSONParser();
        JSONObject json;

        @Override
        protected void onPreExecute() {
            // The main panel stays hidden while loading, and onPostExecute makes it visible again
            // only when the reply flag is "true".
            llmain.setVisibility(View.GONE);
            Utils.pdialog(getActivity());

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Sends both IMEI values held in static fields of Utils, along with this app's
                // package name, as POST parameters.
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.mob_imei, Utils.IMEI1);
                KeyParams.put(Constants.mob_imei2, Utils.IMEI2);
                KeyParams.put(Constants.package_name, getActivity().getPackageName());
                // A null reply or any exception makes this method return null, which onPostExecute
                // turns into the retry message.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.gettask, "POST", KeyParams);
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
            // Runs before parsing, so the loading dialog closes whether the reply is good, empty
            // or malformed.
            Utils.pdialog_dismiss();
            try {
                jsonobject = json;

                if (jsonobject != null) {
                    // The flag is compared as the string "true". If the key is missing, a
                    // JSONException is caught at the end and the main panel stays hidden.
                    if (jsonobject.getString(Constants.flag).equals("true")) {

                        llmain.setVisibility(View.VISIBLE);
                        // The data value is itself a JSON string, so it is parsed a second time to
                        // reach the counters.
                        String data = jsonobject.getString(Constants.data);
                        JSONObject jsonObject1 = new JSONObject(data);
                        // Each counter arrives as a string and must be a decimal integer; one that
                        // is not is caught below like a JSON error.
                        int total_i_c = Integer.parseInt(jsonObject1.getString(Constants.total_i_c));
                        int total_c = Integer.parseInt(jsonObject1.getString(Constants.total_c));
                        int total_i_d = Integer.parseInt(jsonObject1.getString(Constants.total_i_d));
                        int total_d = Integer.parseInt(jsonObject1.getString(Constants.total_d));
                        int c = Integer.parseInt(jsonObject1.getString(Constants.c));
                        int d = Integer.parseInt(jsonObject1.getString(Constants.d));
                        int i_c = Integer.parseInt(jsonObject1.getString(Constants.i_c));
                        int i_d = Integer.parseInt(jsonObject1.getString(Constants.i_d));

                        // Each view shows a done/total pair; for example, i_c 3 and total_i_c 10
                        // display "3/10". Wrapping the string in String.valueOf leaves it
                        // unchanged.
                        tvViewForHit.setText(String.valueOf(i_c + "/" + total_i_c));
                        tvTodayHit.setText(String.valueOf(c + "/" + total_c));
                        tvViewForInstall.setText(String.valueOf(i_d + "/" + total_i_d));
                        tvTodayInstall.setText(String.valueOf(d + "/" + total_d));
                        llmain.setVisibility(View.VISIBLE);
                        llNores.setVisibility(View.GONE);
                    } else {
                        llmain.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        tv_response.setText(jsonobject.getString(Constants.message));
                    }
                    // The code is read after either flag branch, so code "5" overrides a
                    // successful display by hiding the counters again. If the code key is missing,
                    // the counters stay shown and the exception is only logged.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null && code.equals("5")) {
                        // Clears the stored ad type while showing the server's message.
                        Utils.setPref(Constants.ad_type, null, context);
                        llmain.setVisibility(View.GONE);
                        llNores.setVisibility(View.VISIBLE);
                        tv_response.setText(jsonobject.getString(Constants.message));
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();

                    }
                } else {
                    llmain.setVisibility(View.GONE);
                    llNores.setVisibility(View.VISIBLE);
                    tv_response.setText("Please Try After Sometimes..!!");

                }

            } catch (JSONException | NumberFormatException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the bonus with a GET carrying the stored token, then records the outcome in
     * preferences according to the reply code.
     */
    class GetBonusServerAsync extends AsyncTask<String, String, JSONObject> {
        private JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {

            // Stored in the outer field rather than a local so onDestroy can dismiss it if the
            // fragment is destroyed mid-request.
            progressdialog = new ProgressDialog(getActivity());
            progressdialog.setMessage("Please Wait....");
            progressdialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> KeyParams = new HashMap<>();
                // No parameters are sent; the only identification is the token read from
                // preferences and passed separately to JSONParserAuth.
                json = jsonParser.makeHttpRequest(Constants.Url
                        + Constants.getBonus, "GET", KeyParams, Utils.getPref(Constants.token, getActivity()));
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
            // Dismissed first so the dialog closes on every outcome, including the error paths
            // below.
            progressdialog.dismiss();
            try {
                // Today's date formatted as a four-digit year, month and day joined by hyphens, in
                // the device's default time zone; it is saved only for codes 2 and 3.
                Calendar c = Calendar.getInstance();
                System.out.println("Current time => " + c.getTime());
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                String formattedDate = df.format(c.getTime());

                jsonobject = json;
                if (jsonobject != null) {
                    if (jsonobject.getString(Constants.flag).equals("true")) {

                    }
                    // Codes 1 and 4 keep the bonus view active by storing "false". Codes 2 and 3
                    // store "true" plus the date, which disables it. Code 5 clears the ad type and
                    // shows a blocked message. Any other code changes nothing. Code 3 toasts the
                    // message key, while the other codes toast the data key.
                    String code = jsonobject.getString(Constants.code);
                    if (code != null && code.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, context);
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("You are Blocked Try after Sometimes");
                        Toast.makeText(context, jsonobject.getString(Constants.data), Toast.LENGTH_LONG).show();
                    } else if (code != null && code.equals("1")) {
                        bonusChecker = true;
                        Utils.setPref("bonuschecker", "false", context);
                        Toast.makeText(context, jsonobject.getString(Constants.data), Toast.LENGTH_LONG).show();
                    } else if (code != null && code.equals("4")) {
                        bonusChecker = true;
                        Utils.setPref("bonuschecker", "false", context);
                        Toast.makeText(context, jsonobject.getString(Constants.data), Toast.LENGTH_LONG).show();
                    } else if (code != null && code.equals("2")) {
                        bonusChecker = false;
                        Utils.setPref("bonuschecker", "true", context);
                        Utils.setPref(Constants.date, formattedDate, context);
                        Toast.makeText(context, jsonobject.getString(Constants.data), Toast.LENGTH_LONG).show();
                    } else if (code != null && code.equals("3")) {
                        Utils.setPref("bonuschecker", "true", context);
                        Utils.setPref(Constants.date, formattedDate, context);
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                        bonusChecker = false;
                    }

                } else {
                    // No reply at all hides the main panel and shows a combined
                    // server-or-connection error in the response view.
                    llmain.setVisibility(View.GONE);
                    tv_response.setVisibility(View.VISIBLE);
                    tv_response.setText("Error While working with System \n"
                            + " or Check internet Connection \n No Response from server\n Try Again...");

                }

            } catch (JSONException e) {
                // A reply missing an expected key gets the same error text as a missing reply, so
                // the two cases look alike to the user.
                llmain.setVisibility(View.GONE);
                tv_response.setVisibility(View.VISIBLE);
                tv_response.setText("Error While working with System \n"
                        + " or Check internet Connection \n No Response from server\n Try Again...");
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
