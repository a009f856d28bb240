/*
 * Lists downline members, each kept as a JSON string, showing an initial badge, the name, the
 * joining count and, outside advance mode, the mobile number. Tapping a row whose total_joining is
 * above zero runs NetworkListTask. That task posts the member's unique_id to the getDownline
 * endpoint off the main thread. On success it adds a new AdvanceNetworkFragment holding the
 * returned list over the content frame, hides the current fragment and pushes the change onto the
 * back stack. The constructor used decides which fragment gets hidden: the first sets
 * networkFragment and the second sets advanceNetworkFragment.
 */
package com.daltelio.thirdapp.Adapter;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.Fragment.AdvanceNetworkFragment;
import com.daltelio.thirdapp.Fragment.DownlineFragment;
import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network Adapter
 */
public class DownlineAdapter extends RecyclerView.Adapter<DownlineAdapter.RecyclerViewHolder> {
    /**
     * Scratch value shared by binding and clicking. Each of them overwrites it before reading, so
     * it carries nothing between calls.
     */
    private JSONObject item;
    private MainActivity mainActivity;
    private ArrayList<String> arrayList;
    private AdvanceNetworkFragment advanceNetworkFragment;
    private DownlineFragment networkFragment;
    /**
     * Stays false unless the four-argument constructor is used. When true, binding hides the
     * mobile number.
     */
    private boolean isAdvanceNetwork;

    /**
     * Constructor
     *
     * @param mainActivity   - mainActivity
     * @param arrayList      - arrayList
     * @param networkFragment - networkFragment
     */
    public DownlineAdapter(MainActivity mainActivity, ArrayList<String> arrayList, DownlineFragment networkFragment) {
        // Leaves advanceNetworkFragment null, so NetworkListTask hides networkFragment when it
        // opens the next level.
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
        this.networkFragment = networkFragment;
    }

    /**
     * Constructor
     *
     * @param mainActivity    - mainActivity
     * @param arrayList       - arrayList
     * @param isAdvanceNetwrok - advance_network
     */
    public DownlineAdapter(MainActivity mainActivity, ArrayList<String> arrayList, boolean isAdvanceNetwrok, AdvanceNetworkFragment advanceNetworkFragment) {
        // Leaves networkFragment null, so the hide call in NetworkListTask falls back to
        // advanceNetworkFragment.
        this.mainActivity = mainActivity;
        this.arrayList = arrayList;
        this.isAdvanceNetwork = isAdvanceNetwrok;
        this.advanceNetworkFragment = advanceNetworkFragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.downline_list_data, viewGroup, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The row's string is parsed again on every bind. If parsing fails, item is null and the
        // holder keeps whatever the recycled row last showed.
        item = getItem(position);

        if (item != null) {

            //Total joining
            try {
                int TotalJoining = 0;
                // A missing or null total_joining shows 0. A non-numeric value throws, and the
                // catch hides the count card for that row only.
                if (item.has(Constants.total_joining))
                    TotalJoining = item.isNull(Constants.total_joining) ? 0 : item.getInt(Constants.total_joining);
                holder.tvTotalUser.setText(TotalJoining + "");
                holder.cvTotalUser.setVisibility(View.VISIBLE);
                holder.tvTotalUser.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                e.printStackTrace();
                holder.cvTotalUser.setVisibility(View.GONE);
                holder.tvTotalUser.setVisibility(View.GONE);
            }

            // Advance mode shows only the badge and the name. Here the mobile view is hidden both
            // on success and on failure.
            if (isAdvanceNetwork) {
                try {
                    // The first letter of user_name fills the initial badge. An empty name makes
                    // substring throw, and the catch blanks the name and the badge.
                    String furstname="";
                    if(item.isNull("user_name"))
                        furstname="";
                    else
                        furstname=item.getString("user_name").substring(0,1);
                    holder.tv_firstcharcter.setText(furstname);
                    holder.tvName.setText(item.isNull("user_name") ? "" : item.getString("user_name"));
                    holder.tvMobile.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_firstcharcter.setText("");
                    holder.tvName.setText("");
                    holder.tvMobile.setVisibility(View.GONE);
                }
            }else {
                    // Same badge and name handling as in advance mode, plus mobile_no. A null
                    // mobile_no shows empty text, and any failure blanks all three views.
                    try {
                        String furstname="";
                        if(item.isNull("user_name"))
                            furstname="";
                        else
                            furstname=item.getString("user_name").substring(0,1);
                        holder.tv_firstcharcter.setText(furstname);
                        holder.tvName.setText(item.isNull("user_name") ? "" : item.getString("user_name"));
                        holder.tvMobile.setText(item.isNull("mobile_no") ? "" : item.getString("mobile_no"));
                        Log.e("Name",""+holder.tvName.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        holder.tv_firstcharcter.setText("");
                        holder.tvName.setText("");
                        holder.tvMobile.setText("");
                    }
            }
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Get JSONObject item
     *
     * @param position - position
     * @return - JSONObject
     */
    public JSONObject getItem(int position) {
        JSONObject item = null;
        try {
            // Bad JSON, and a position outside the list, both end in the catch and return null, so
            // callers must check for null.
            item = new JSONObject(arrayList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Adapter View Holder
     * OnItemClick
     */
    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout rowNetworkList;
        TextView tvName, tvTotalUser,tvMobile,tv_firstcharcter;
        CardView cvTotalUser;

        public RecyclerViewHolder(View v) {
            super(v);

            rowNetworkList = (LinearLayout) v.findViewById(R.id.llMain);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvTotalUser = (TextView) v.findViewById(R.id.tv_totaljoining);
            tv_firstcharcter = (TextView) v.findViewById(R.id.tv_firstcharcter);
            tvMobile = (TextView) v.findViewById(R.id.tv_mobile);
            cvTotalUser = (CardView) v.findViewById(R.id.cvTotalUser);

            // Only the llMain container is wired to this listener, and onClick checks that id
            // before acting.
            rowNetworkList.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.llMain) {
                // getLayoutPosition can be -1 while the layout is changing. In that case
                // arrayList.get(-1) throws, getItem returns null, and the tap does nothing.
                Log.d("==>", getLayoutPosition() + "");
                item = getItem(getLayoutPosition());
                if (item != null) {
                    try {
                        int TotalCount = 0;
                        // A missing or null count is treated as 0. Example: total_joining 3 starts
                        // the request, while 0 opens nothing, because that member has no downline
                        // to show.
                        if(item.has(Constants.total_joining) && !item.isNull(Constants.total_joining)){
                            TotalCount=item.getInt(Constants.total_joining);
                        }
                        if (TotalCount > 0) {
                            String unique_id="";
                            // A missing or null unique_id is sent as an empty string.
                            if(item.has("unique_id"))
                                unique_id=item.isNull("unique_id") ? "" : item.getString("unique_id");
                            if (Utils.isNetworkAvailable(mainActivity, true))
                                new NetworkListTask(unique_id).execute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Show Network List
     */
    private class NetworkListTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled only in onPostExecute, and a new task with a new list is created for each tap.
         */
        private ProgressDialog mProgressDialog;
        private ArrayList<String> networkList = new ArrayList<>();
        JSONParserAuth jsonParser = new JSONParserAuth();
        JSONObject json;

        private String unique_id;

        NetworkListTask(String unique_id) {
            this.unique_id = unique_id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, which blocks further taps until onPostExecute
            // dismisses it.
            mProgressDialog = new ProgressDialog(mainActivity);
            mProgressDialog.setMessage("Please Wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... urls) {
            try {
                HashMap<String, String> KeyParams = new HashMap<>();
                // The request posts the tapped member's unique_id as user_id with status "0", and
                // sends the token stored in preferences through makeHttpRequest.
                KeyParams.put(Constants.user_id, unique_id);
                KeyParams.put(Constants.status, "0");
                json = jsonParser.makeHttpRequest(Constants.Url + Constants.getDownline, "POST", KeyParams, Utils.getPref(Constants.token, mainActivity));

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            // null when the request failed or brought no JSON; onPostExecute reports it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                //hide progress dialog
                if (mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                if (result == null) {
                    Toast.makeText(mainActivity, "Please Tty After Sometimes....!!!", Toast.LENGTH_LONG).show();
                    return;
                }

                try {
                    //parse response
                    JSONObject Response = new JSONObject(result);

                    //check flag
                    if (Response.getString(Constants.flag).equals("true")) {
                        JSONArray data = Response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            // Each element is turned back into a string, the form that getItem in
                            // the next adapter parses.
                            networkList.add(data.getJSONObject(i).toString());
                        }
                        //Show Network List
                        AdvanceNetworkFragment fragment = new AdvanceNetworkFragment();
                        fragment.setNetworkList(networkList);

                        // Using add plus hide, instead of replace, keeps the current list alive
                        // underneath. The back stack entry, named by unique_id, lets back return
                        // to it.
                        mainActivity.getSupportFragmentManager().beginTransaction()
                                .add(R.id.nav_contentframe, fragment)
                                .addToBackStack(unique_id)
                                .hide(networkFragment == null ? advanceNetworkFragment : networkFragment).commit();

                    } else {
                        // On any other flag value, the server's message is shown as a toast.
                        Toast.makeText(mainActivity, Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
