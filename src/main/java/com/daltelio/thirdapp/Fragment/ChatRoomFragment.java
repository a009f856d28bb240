/*
 * Shows a chat history fetched from a server and lets the user post new messages to it.
 * onCreateView wires the views, loads ads by a stored ad type and starts a history fetch. A sent
 * message is echoed into the list at once and posted; when the post succeeds, the whole history is
 * fetched again. Views, list, adapter and flags are static fields so the static fetch task and the
 * static broadcast receiver can reach them, and they hold whatever the latest onCreateView
 * assigned. The check flag decides whether a fetch shows the progress bar, and checkNotification
 * is false while the screen is in front and true once it is paused.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Adapter.ChatRoomAdapter;
import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression allows the constructor that takes an argument; when the framework
 * re-creates the fragment, it uses the no-argument one.
 */
@SuppressLint("ValidFragment")
public class ChatRoomFragment extends Fragment {
    private static final String TAG = ChatRoomFragment.class.getSimpleName();
    /**
     * Set in onCreateView and read by the static task, the click handler and the toasts, so it
     * refers to the context of the latest view.
     */
    public static Context context;
    /**
     * Rows for the chat list, each a map with msg, user_type, date and datetime keys; every
     * history fetch clears it and refills it.
     */
    public static ArrayList<HashMap<String, String>> ChatList;
    public static ChatRoomAdapter mAdapter;
    public static LinearLayoutManager mLayoutManager;
    public static RecyclerView recyclerview_NotifiactionList;
    public static JSONObject jsonobject;
    public static ProgressBar prg_hisotry;
    public static TextView tv_response;
    public static ImageView ivSend;
    public static EditText edt_chat;
    /**
     * Three states: true means the next fetch shows the progress bar, false means it was already
     * shown, and null (while paused) means no fetch shows it.
     */
    public static Boolean check;
    public static boolean checkNotification = true;
    public static ProgressDialog mProgressDialog;
    /**
     * "0" selects the UtilsGoogle ad loaders and "1" selects the Utils loaders; null or any other
     * value loads no ads.
     */
    String Adtype;
    private Timer timer = new Timer();
    private TimerTask timerTask;
    final Handler handler = new Handler();
    private LinearLayout llytAddView;


    /**
     * Creating the fragment this way writes statetype into the static MainActivity.checeker right
     * away, before the fragment is attached.
     */
    public ChatRoomFragment(String statetype) {
        MainActivity.checeker = statetype;
    }

    public ChatRoomFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chatroom, container, false);

        // These two flags are set here and again in onResume, so both a new view and a returning
        // one count as in front.
        checkNotification = false;
        check = true;
        context = getContext();
        recyclerview_NotifiactionList = (RecyclerView) view.findViewById(R.id.recyclerview_NotifiactionList);

        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        // Ads load only when Preferences.getKey1() is non-null; a blocked response (code "5")
        // clears the stored ad type, and after that Adtype is null and no branch runs.
        Adtype = Utils.adtype(getContext());

        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(0, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(0, llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(0, getActivity().getApplicationContext());
                Utils.BannerAdLoad(0, llytAddView, getActivity().getApplicationContext());
            }
        }
        prg_hisotry = (ProgressBar) view.findViewById(R.id.prg_hisotry);
        tv_response = (TextView) view.findViewById(R.id.tv_response);
        ivSend = (ImageView) view.findViewById(R.id.ivSend);
        edt_chat = (EditText) view.findViewById(R.id.edt_chat);

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is echoed or sent while offline; the emptiness test uses trimmed text,
                // so whitespace alone is refused, but the message is stored untrimmed.
                if (Utils.isNetworkAvailable(context, true)) {
                    if (edt_chat.getText().toString().trim().length() == 0) {
                        Toast.makeText(ChatRoomFragment.this.getContext(), "Please type message", Toast.LENGTH_SHORT).show();
                    } else {
                        Calendar c = Calendar.getInstance();

                        // 12-hour time with its AM/PM marker.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd:MMMM:yyyy hh:mm:ss a");
                        // The formatter is built without a Locale, so month names and the AM/PM
                        // marker follow the device's default locale and time zone.
                        String date = sdf.format(c.getTime());
                        HashMap<String, String> hashMapRow = new HashMap<String, String>();
                        hashMapRow.put(Constants.msg, edt_chat.getText().toString());
                        // The message is echoed at once as user_type "2" with an empty datetime.
                        // mAdapter is made with the view, over the same list every history load fills.
                        hashMapRow.put(Constants.user_type, "2");
                        hashMapRow.put(Constants.date, date);
                        hashMapRow.put(Constants.datetime, "");
                        ChatRoomAdapter.itemList.add(hashMapRow);
                        mAdapter.notifyDataSetChanged();
                        // The row was just added, so size() - 1 is at least 0 and points at the
                        // new message.
                        recyclerview_NotifiactionList.smoothScrollToPosition(ChatRoomAdapter.itemList.size() - 1);
                        // The send task gets the text as echoed; the box is cleared only after the
                        // server reports success.
                        new SendChatDataServerAsync().execute(edt_chat.getText().toString());

                    }
                }

            }
        });
        // ChatList and its adapter are created here, so a send works whatever the first
        // load brings. Any fetch, including one started by mMessageReceiver, needs the list
        // non-null because onPreExecute clears it.
        ChatList = new ArrayList<>();
        mAdapter = new ChatRoomAdapter(context, ChatList);
        // Offline, only the text is set; the list stays empty and no fetch runs until a broadcast
        // or a send triggers one.
        if (Utils.isNetworkAvailable(context, true)) {
            new ChatRoomFragment.GetActiveNotificationDataServerAsync().execute();
        } else {
            tv_response.setText("Please Tty After Sometimes....!!!");
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null check lets a fetch that arrives while paused skip the progress bar.
        check = null;
        checkNotification = true;
        // The ad type is read again because a blocked response may have cleared it since the view
        // was made; only type "1" has a close step here.
        Adtype = Utils.adtype(getContext());
        if (Adtype != null && Adtype.equals("1")) {
            Utils.onCloseMethod();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        check = true;
        checkNotification = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After cancel, this Timer accepts no more tasks, so a new fragment instance is needed for
        // any later scheduling.
        timer.cancel();
    }

    /**
     * Each broadcast it receives starts a full history fetch that updates the static views, which
     * means the latest chat view created.
     */
    public static BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new ChatRoomFragment.GetActiveNotificationDataServerAsync().execute();
        }
    };


    /**
     * It is static so the static receiver can create it, and it works only through the static
     * fields.
     */
    static class GetActiveNotificationDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;


        @Override
        protected void onPreExecute() {
            // The list is cleared on the UI thread before the request, so its rows, including any
            // echoed message, are rebuilt only from the server response.
            ChatList.clear();
            // Only the first fetch after check was set to true shows the bar; it then sets check
            // to false, so later fetches run without it.
            if (check != null && check) {
                prg_hisotry.setVisibility(View.VISIBLE);
                check = false;
            }
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building Parameters
                HashMap<String, String> KeyParams = new HashMap<>();
                // A GET with no parameters, authorised with the token stored in preferences and
                // read through the static context.
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getChatRoom, "GET", KeyParams, Utils.getPref(Constants.token, context));
                //returns the result in json

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null here, whether from an exception or an empty reply, leads onPostExecute to the
            // "No Response" branch.
            return null;
        }


        @Override
        protected void onPostExecute(JSONObject json) {
            // Hidden before parsing, so a JSON error below cannot leave the bar showing.
            prg_hisotry.setVisibility(View.GONE);
            JSONArray jsonarray = null;

            try {
                jsonobject = json;
                if (jsonobject != null) {


                    // The expected shape is flag "true" with data holding a JSON object whose own
                    // data key holds the message array; getString returns a nested value's text,
                    // so data may be a string or an object. Data of "[]" shows the empty message.
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        String data = jsonobject.getString(Constants.data);
                        if (data != null && !data.equals("[]")) {
                            JSONObject dataObject = new JSONObject(data);
                            String data1 = dataObject.getString(Constants.data);
                            jsonarray = new JSONArray(data1);


                            // Every element needs all four keys; a missing one throws
                            // JSONException, which stops the loop with the rows added so far and
                            // leaves the views as they were.
                            for (int i = 0; i < jsonarray.length(); i++) {
                                JSONObject jsonobject1 = jsonarray.getJSONObject(i);
                                String msg1 = jsonobject1.getString(Constants.msg);
                                String user_type1 = jsonobject1.getString(Constants.user_type);
                                String getdate = jsonobject1.getString(Constants.date);
                                String getdatetime = jsonobject1.getString(Constants.datetime);
                                HashMap<String, String> hashMapRow = new HashMap<String, String>();
                                hashMapRow.put(Constants.msg, msg1);
                                hashMapRow.put(Constants.user_type, user_type1);
                                hashMapRow.put(Constants.date, getdate);
                                hashMapRow.put(Constants.datetime, getdatetime);
                                ChatList.add(hashMapRow);
                            }

                            // A new layout manager is built on every load, and the adapter made
                            // with the view over ChatList is set again.
                            // stackFromEnd keeps the newest message at the bottom.
                            recyclerview_NotifiactionList.setHasFixedSize(true);
                            mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                            mLayoutManager.setStackFromEnd(true);
                            mLayoutManager.scrollToPosition(ChatList.size() - 1);
                            recyclerview_NotifiactionList.setLayoutManager(mLayoutManager);
                            recyclerview_NotifiactionList.setAdapter(mAdapter);
                            recyclerview_NotifiactionList.setVisibility(View.VISIBLE);
                            tv_response.setVisibility(View.GONE);
                        } else {
                            recyclerview_NotifiactionList.setVisibility(View.GONE);
                            tv_response.setVisibility(View.VISIBLE);
                            tv_response.setText("No Chat Room History Found!...");
                        }
                    } else {
                        // A flag other than "true" keeps the list views as they are and shows the
                        // server's message text as a toast.
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("No Chat Room History Found!...");
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                    // check for blocked
                    String getCode = jsonobject.getString(Constants.code);
                    // Code is read after the flag handling, so code "5" overrides what was shown
                    // with the blocked text and clears the stored ad type; a reply without a code
                    // key throws and ends up in the catch.
                    if (getCode != null && getCode.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, context);
                        recyclerview_NotifiactionList.setVisibility(View.GONE);
                        tv_response.setVisibility(View.VISIBLE);
                        tv_response.setText("You are Blocked Try after Sometimes");
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } else {
                    recyclerview_NotifiactionList.setVisibility(View.GONE);
                    tv_response.setVisibility(View.VISIBLE);
                    tv_response.setText("No Response from server or Something goes Wrong!");
                }

            } catch (JSONException e) {
                // Parse errors are only logged, and no retry is made.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * It is an inner class so it can use getActivity() for the token and getContext() for its
     * toast.
     */
    class SendChatDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // Building Parameters
                HashMap<String, String> KeyParams = new HashMap<>();
                // args[0] is the box text as it was at the click.
                KeyParams.put(Constants.msg, args[0]);


                json = jsonParser.makeHttpRequest(Constants.Url + Constants.chateplay, "POST", KeyParams,Utils.getPref(Constants.token, getActivity()));
                //returns the result in json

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
                String getCode;
                jsonobject = json;
                if (jsonobject != null) {
                    // Code "5" clears the ad type here too, whatever the flag says.
                    getCode = jsonobject.getString(Constants.code);
                    if (getCode != null && getCode.equals("5")) {
                        Utils.setPref(Constants.ad_type, null, context);
                    }
                    // Here "success flag" refers to the key which fetches the success value from server
                    if (jsonobject.getString(Constants.flag).equals("true")) {
                        // On success the box is cleared and the full history is fetched again,
                        // which replaces the echoed row with the server's own copy.
                        edt_chat.getText().clear();
                        new GetActiveNotificationDataServerAsync().execute();
                    }
                } else {
                    // The echoed row stays in the list and the text stays in the box, so the user
                    // can send again; a reply whose flag is not "true" shows nothing.
                    Toast.makeText(getContext(), "Message Delivered not Successfully try Again", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e) {
                // Errors are only logged, so the box keeps its text.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }


}
