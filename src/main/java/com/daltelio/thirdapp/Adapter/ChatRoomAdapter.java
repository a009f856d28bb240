/*
 * Shows a chat conversation in a RecyclerView, one row per message map. Each inflated row contains
 * both an admin bubble and a user bubble. Binding shows one of them, hides the other based on
 * user_type, and fills in the message text and date. The message list is a static field, so every
 * instance reads the list given to the most recently constructed adapter.
 */
package com.daltelio.thirdapp.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.ViewHolder> {
    int row_index=0;
    public static ArrayList<HashMap<String, String>> itemList;
    ArrayList<Integer> alImage;
    public static String operatorName;
    Context context;
    /**
     * Looks up the text, image and container views of chatroom_list_data once per inflated row, so
     * binding does not search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvDateTime,tvAdminMsg,tvUserDatetime,tvUserMessage;
        ImageView ivUser,ivAdmin;
        private LinearLayout llAdmin,llUser;
        public ViewHolder(View itemView) {
            super(itemView);

            tvDateTime=(TextView) itemView.findViewById(R.id.tvDateTime);
            tvAdminMsg=(TextView) itemView.findViewById(R.id.tvAdminMsg);
            tvUserDatetime=(TextView) itemView.findViewById(R.id.tvUserDatetime);
            tvUserMessage=(TextView) itemView.findViewById(R.id.tvUserMessage);

            ivUser=(ImageView) itemView.findViewById(R.id.ivUser);
            ivAdmin=(ImageView) itemView.findViewById(R.id.ivAdmin);

            llAdmin=(LinearLayout)itemView.findViewById(R.id.llAdmin);
            llUser=(LinearLayout)itemView.findViewById(R.id.llUser);

        }
    }
    /**
     * Stores the caller's list reference itself, so later changes the caller makes to it are what
     * the adapter reads.
     */
    public ChatRoomAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.itemList = itemList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chatroom_list_data,viewGroup,false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // A user_type of "1" selects the admin side, and any other value selects the user side.
        // Both branches set both visibilities because a recycled holder keeps the previous row's
        // state. A map with no user_type returns null here, and equals then throws.
        if(itemList.get(i).get(Constants.user_type).equals("1")) {
                viewHolder.llUser.setVisibility(View.GONE);
                viewHolder.llAdmin.setVisibility(View.VISIBLE);

                viewHolder.tvAdminMsg.setText(itemList.get(i).get(Constants.msg));
                viewHolder.tvDateTime.setText(itemList.get(i).get(Constants.date));
        }else{
            viewHolder.llUser.setVisibility(View.VISIBLE);
            viewHolder.llAdmin.setVisibility(View.GONE);
            viewHolder.tvUserMessage.setText(itemList.get(i).get(Constants.msg));
            viewHolder.tvUserDatetime.setText(itemList.get(i).get(Constants.date));
        }
    }
    @Override
    public int getItemCount() {
        // The row count tracks the shared static list, not a copy.
        return itemList.size();
    }


}
