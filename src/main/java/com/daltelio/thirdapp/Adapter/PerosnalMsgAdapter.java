/*
 * Shows a list of personal messages and lets the user delete each one on the server. Each row
 * displays the text stored under Constants.message in its map. Tapping a row's delete area first
 * checks the network, then starts DeleteHistoryPenndingDataServerAsync with the row's id and
 * position. That task shows a blocking progress dialog and sends an HTTP DELETE with the saved
 * token. If the server answers with flag "true", it removes the row from itemList and redraws the
 * list. itemList is static, so every instance reads the list passed to the most recently
 * constructed adapter.
 */
package com.daltelio.thirdapp.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.json.JSONParserAuth;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PerosnalMsgAdapter extends RecyclerView.Adapter<PerosnalMsgAdapter.ViewHolder> {
    ArrayList<Integer> alImage;
    /**
     * Static, so all instances share it; the constructor overwrites it each time an adapter is
     * created.
     */
    public static ArrayList<HashMap<String, String>> itemList;
    int row_index = 0;
    int pos;
    Context context;
    public static String operatorName;

    public PerosnalMsgAdapter(Context context, ArrayList<HashMap<String, String>> changeLayOutList) {
        this.context = context;
        // Keeps the caller's list object itself, so rows removed after a delete also vanish from
        // the caller's list.
        this.itemList = changeLayOutList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = R.layout.perosnalmsg_list_data;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        this.pos = position;
        viewHolder.tv_description.setText(itemList.get(position).get(Constants.message));
        viewHolder.llDelete.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(context, true)) {

                    // Position goes as a decimal string because the task's parameters are all
                    // Strings; doInBackground parses it back so onPostExecute knows which row to
                    // remove.
                    new DeleteHistoryPenndingDataServerAsync().execute(itemList.get(position).get(Constants.id),String.valueOf(position));

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,tv_month,tv_day,tv_description,tv_day_name;
        public LinearLayout llDelete;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_month =(TextView)itemView.findViewById(R.id.tv_month);
            tv_day =(TextView)itemView.findViewById(R.id.tv_day);
            tv_description =(TextView)itemView.findViewById(R.id.tv_description);
            llDelete =(LinearLayout)itemView.findViewById(R.id.llDelete);

        }
    }
    /**
     * Shared by the adapter: each delete task creates a new dialog in onPreExecute and dismisses
     * the current one in onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    /**
     * args[0] is the message id and args[1] the row position; the result is the server's JSON, or
     * null on any failure.
     */
    class DeleteHistoryPenndingDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        private JSONObject jsonobject;
        int position;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("Please Wait For Delete Perosnal Message...");
            // Not cancelable, so the user cannot dismiss it and start a second delete while this
            // one runs.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // If args[1] is not a number, the exception is caught below and the task returns
                // null, which onPostExecute reports as a connection problem.
                position = Integer.parseInt(args[1]);
                // Empty body parameters, because the id travels in the URL path.
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                Log.d("request", "starting");
                // The id is appended directly, e.g. id "42" gives Constants.Url +
                // Constants.deletePersoanlMsg + "42".
                String filename1 = Constants.Url + Constants.deletePersoanlMsg + args[0];
                return jsonParser.makeHttpRequest
                        (filename1, "DELETE",
                                KeyParams,
                                Utils.getPref(Constants.token, context));


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed before any parsing, so a JSONException below cannot leave it
            // on screen.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {


                    // If status is success
                    String flag = jsonobject.getString(Constants.flag);
                    if (flag.equals("true")) {
                        itemList.remove(position);
                        // Redraws every row, so each remaining row's click listener is rebuilt
                        // with its new position.
                        notifyDataSetChanged();
                        Toast.makeText(context, "Successfully Deleted.. ", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(context, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(context, "Something goes Wrong!..Or Check Your Internet Connection", Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }
        }
    }

}
