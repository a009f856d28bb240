/*
 * Supplies rows of the home_list_data layout to a RecyclerView, one per entry in the given list.
 */
package com.daltelio.thirdapp.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.thirdapp.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Row count follows itemList; binding fills in no content, so each row shows home_list_data as
 * inflated.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    int row_index=0;
   /**
    * Unlike the static lists in the sibling adapters, this list belongs to each instance.
    */
   public ArrayList<HashMap<String, String>> itemList;
    ArrayList<Integer> alImage;
    public static String operatorName;
    Context context;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvIlaz;
        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row. onBindViewHolder does not set this view's text.
            tvIlaz=(TextView) itemView.findViewById(R.id.tvIlaz);
        }
    }
    public HomeAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        // Keeps the caller's list reference, so adding to that list and notifying the adapter
        // changes the row count.
        this.itemList = itemList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_list_data,viewGroup,false);
        return new HomeAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        if(itemList.size()<0) {
        }
    }
    @Override
    public int getItemCount() {
        // An empty list gives zero rows. A null list throws here on the first layout pass.
        return itemList.size();
    }
}
