/*
 * Shows wallet or recharge history rows with a mobile number and an amount, and picks icons based
 * on the static MainActivity.checeker. When checeker is "0", status "0" shows a question mark with
 * the success image, and the operator logo is chosen by name. When checeker is "1", status "0"
 * marks a pending row that gets a delete button, and Paytm rows get its logo. The delete button
 * runs DeleteHistoryPenndingDataServerAsync, which sends an HTTP DELETE and removes the row when
 * the server reports success. The expand, collapse and slideAnimator methods show or hide a
 * LinearLayout by animating its height.
 */
package com.daltelio.thirdapp.Adapter;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class historyDateSubItenAdapter extends RecyclerView.Adapter<historyDateSubItenAdapter.ViewHolder> {

    Boolean checkExLayout = true;
    Context ctx;


    int pos;
    ArrayList<JSONArray> DateJsonArray;

    /**
     * The caller's list itself; a successful delete removes the entry from it.
     */
    ArrayList<HashMap<String, String>> Datelist;

    public historyDateSubItenAdapter(Context context, ArrayList<HashMap<String, String>> date) {
        ctx = context;
        Datelist = date;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_list_subitem_view, viewGroup, false);
        return new ViewHolder(v);

    }


    /**
     * TargetApi only silences lint warnings; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        this.pos = position;

        viewHolder.tv_mobile.setText(Datelist.get(position).get(Constants.mobileno));
        // E.g. amount "250" is shown as "Rs. 250".
        viewHolder.tv_rupee.setText("Rs. " + Datelist.get(position).get(Constants.amount));

        // If checeker is null or any value other than "0" or "1", neither branch runs and the
        // icons keep their recycled state.
        if (MainActivity.checeker != null && MainActivity.checeker.equals("0")) {

            // Each row must contain a status, because equals is called on it directly.
            if (Datelist.get(position).get(Constants.status).equals("0")) {
                viewHolder.img_question.setVisibility(View.VISIBLE);
                viewHolder.img_success.setImageResource(R.drawable.success);
            } else {
                viewHolder.img_success.setImageResource(R.drawable.unsuccess);
                viewHolder.img_question.setVisibility(View.GONE);
            }

            String opertorname = Datelist.get(position).get(Constants.operator);
            // Matching ignores case, so "airtel" also matches. A name not in this chain leaves
            // img_operator unchanged, and a missing name throws.
            if (opertorname.equalsIgnoreCase("AIRTEL")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_airtel);
            } else if (opertorname.equalsIgnoreCase("VODAFONE")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_vodafone);
            } else if (opertorname.equalsIgnoreCase("IDEA")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_idea);
            } else if (opertorname.equalsIgnoreCase("JIO")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_jio);
            } else if (opertorname.equalsIgnoreCase("TATAINDICOM")) {
                // TATAINDICOM and TATADOCOMO share the same drawable.
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_tatadocomo);
            } else if (opertorname.equalsIgnoreCase("TATADOCOMO")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_tatadocomo);
            } else if (opertorname.equalsIgnoreCase("UNINOR")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_uninor);
            } else if (opertorname.equalsIgnoreCase("BSNL")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_bsnl);
            } else if (opertorname.equalsIgnoreCase("AIRCEL")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_aircel);
            } else if (opertorname.equalsIgnoreCase("VIDEOCON")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_videcon);
            } else if (opertorname.equalsIgnoreCase("MTS")) {
                viewHolder.img_operator.setImageResource(R.drawable.ic_op_mts);
            }

        } else if (MainActivity.checeker != null && MainActivity.checeker.equals("1")) {

            // In mode "1", status "0" means pending: the question slot becomes a delete button and
            // the main image shows pending.
            if (Datelist.get(position).get(Constants.status).equals("0")) {
                viewHolder.img_question.setVisibility(View.VISIBLE);
                viewHolder.img_question.setImageResource(R.drawable.delete);
                viewHolder.img_success.setImageResource(R.drawable.pendding);
            } else {
                viewHolder.img_question.setVisibility(View.GONE);
                viewHolder.img_success.setImageResource(R.drawable.success);
            }

            // Set on every row, but GONE views receive no clicks, so only pending rows can trigger
            // a delete.
            viewHolder.img_question.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Utils.isNetworkAvailable(ctx, true)) {

                        new DeleteHistoryPenndingDataServerAsync().execute(Datelist.get(position).get(Constants.id), String.valueOf(position));

                    }
                }
            });

            // wallet_name must be present. Only "paytm" (any case) sets a logo; other wallets keep
            // the previous image.
            if (Datelist.get(position).get(Constants.wallet_name).equalsIgnoreCase("paytm")) {
                viewHolder.img_operator.setImageResource(R.drawable.paytm);
            }

        }


    }

    @Override
    public int getItemCount() {
        return Datelist.size();
    }

    /**
     * Makes the layout visible, then animates its height from 0 to a fixed 100 pixels; the
     * measured size is not used as the target.
     */
    private void expand(LinearLayout rl) {
        //set Visible
        rl.setVisibility(View.VISIBLE);


        // A size of 0 with UNSPECIFIED lets the view report its natural size without limits.
        final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);


        rl.measure(widthSpec, heightSpec);


        ValueAnimator mAnimator = slideAnimator(0, 100, rl);
        mAnimator.start();

    }

    private void collapse(final LinearLayout rl) {
        // Starts from the current on-screen height, so the collapse works from whatever height the
        // view has now.
        int finalHeight = rl.getHeight();


        ValueAnimator mAnimator = slideAnimator(finalHeight, 0, rl);
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {


            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //Height=0, but it set visibility to GONE
                rl.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        mAnimator.start();


    }

    /**
     * Builds an animator from start to end, e.g. 0→100. On each frame it writes the current value
     * into the view's height and reapplies the layout params so the view is laid out again. The
     * caller starts the animator.
     */
    private ValueAnimator slideAnimator(int start, int end, final LinearLayout rl) {


        ValueAnimator animator = ValueAnimator.ofInt(start, end);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                //Update Height
                int value = (Integer) valueAnimator.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                layoutParams.height = value;
                rl.setLayoutParams(layoutParams);


            }
        });
        return animator;
    }

    /**
     * Shared by the adapter; each delete task creates it in onPreExecute and dismisses it in
     * onPostExecute.
     */
    private ProgressDialog mProgressDialog;

    /**
     * args[0] is the row id and args[1] its position as a string; the task returns the server
     * JSON, or null on any exception.
     */
    class DeleteHistoryPenndingDataServerAsync extends AsyncTask<String, String, JSONObject> {
        JSONParserAuth jsonParser = new JSONParserAuth();
        private JSONObject jsonobject;
        int position;

        @Override
        protected void onPreExecute() {
            mProgressDialog = new ProgressDialog(ctx);
            mProgressDialog.setMessage("Please Wait For Deleteing Data...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                // A non-numeric position throws, is caught below, and ends as null, which is
                // reported as a connection problem.
                position = Integer.parseInt(args[1]);
                HashMap<String, String> KeyParams = new HashMap<String, String>();
                Log.d("request", "starting");
                // The id is appended to the delete path, e.g. id "7" gives Constants.Url +
                // Constants.deleteWallet + "7".
                String filename1 = Constants.Url + Constants.deleteWallet + args[0];
                return jsonParser.makeHttpRequest
                        (filename1, "DELETE",
                                KeyParams,
                                Utils.getPref(Constants.token, ctx));


            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // The dialog is dismissed before parsing, so a JSONException cannot leave it showing.
            if (mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            try {
                jsonobject = json;
                if (jsonobject != null) {


                    // Read before flag: if this key is missing, getString throws and the success
                    // check below is skipped.
                    String code = jsonobject.getString(Constants.code);

                    if(code != null && code.equals("5") ){
                        // Code "5" clears the ad_type preference whether or not the delete
                        // succeeded.
                        Utils.setPref(Constants.ad_type, null, ctx);
                    }

                    // If status is success
                    String flag = jsonobject.getString(Constants.flag);
                    if (flag.equals("true")) {
                        // Removes by the position sent with the request, then redraws every row so
                        // the listeners pick up the shifted positions.
                        Datelist.remove(position);
                        notifyDataSetChanged();
                        Toast.makeText(ctx, "Successfully Deleted.. ", Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(ctx, jsonobject.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(ctx, "Something goes Wrong!..Or Check Your Internet Connection", Toast.LENGTH_LONG).show();

                }
            } catch (JSONException e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();

            }
        }
    }

    /**
     * The constructor looks up only the date container, the two texts and three icons; img_plus
     * and clickListener are never assigned here.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDate;
        TextView tv_mobile, tv_rupee;
        ImageView img_plus;
        ImageView img_question, img_success, img_operator;
        private ItemClickListener clickListener;


        public ViewHolder(View itemView) {
            super(itemView);

            llDate = (LinearLayout) itemView.findViewById(R.id.llDate);
            tv_mobile = (TextView) itemView.findViewById(R.id.tv_mobile);
            tv_rupee = (TextView) itemView.findViewById(R.id.tv_rupee);
            img_question = (ImageView) itemView.findViewById(R.id.img_question);
            img_success = (ImageView) itemView.findViewById(R.id.img_success);
            img_operator = (ImageView) itemView.findViewById(R.id.img_operator);

        }

    }
}
