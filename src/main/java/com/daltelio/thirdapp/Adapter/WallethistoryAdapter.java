package com.daltelio.thirdapp.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Wallet history: one row per date, showing the date and, in a nested list through
 * historyDateSubItenAdapter, that date's entries (those whose date field equals it). Sets
 * MainActivity.checeker to "1", so the entries show wallet icons and pending ones can be deleted.
 */
public class WallethistoryAdapter extends RecyclerView.Adapter<WallethistoryAdapter.ViewHolder> {
    Context context;
    ArrayList<String> dateList;
    /**
     * The entries of each date, as the HashMaps historyDateSubItenAdapter reads; built once, so a
     * row deleted there stays deleted when the date is bound again.
     */
    ArrayList<ArrayList<HashMap<String, String>>> dateWiseList = new ArrayList<>();
    String checker;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_date;
        public RecyclerView recyclerview_subitem;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            recyclerview_subitem = (RecyclerView) itemView.findViewById(R.id.recyclerview_subitem);
        }
    }

    public WallethistoryAdapter(Context context, ArrayList<String> dateArraylist, ArrayList<JSONObject> datewiaseJaonArray) {
        this(context, dateArraylist, datewiaseJaonArray, "1");
    }

    /**
     * checker is the MainActivity.checeker value that historyDateSubItenAdapter switches on:
     * "0" recharge, "1" wallet.
     */
    WallethistoryAdapter(Context context, ArrayList<String> dateArraylist, ArrayList<JSONObject> datewiaseJaonArray, String checker) {
        this.context = context;
        this.dateList = dateArraylist;
        this.checker = checker;
        // This is set here as well as on bind, so the value is right before the first row binds.
        MainActivity.checeker = checker;

        // Each date gets the entries whose date field equals it. An entry whose date is not in
        // dateArraylist is left out, and a date listed twice gets two rows with the same entries.
        // The scan costs dates × entries.
        for (int i = 0; i < dateArraylist.size(); i++) {
            ArrayList<HashMap<String, String>> entries = new ArrayList<>();
            for (int j = 0; j < datewiaseJaonArray.size(); j++) {
                JSONObject object = datewiaseJaonArray.get(j);
                if (dateArraylist.get(i).equals(object.optString(Constants.date))) {
                    HashMap<String, String> hashMapRow = new HashMap<String, String>();
                    Iterator<String> keys = object.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // Every field is copied in its string form, so the sub-list reads only
                        // strings.
                        hashMapRow.put(key, object.optString(key));
                    }
                    entries.add(hashMapRow);
                }
            }
            // The list is added even when empty, so dateWiseList index i always matches dateList
            // index i, which onBindViewHolder relies on.
            dateWiseList.add(entries);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_list_data, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // Set again on every bind: another screen may have changed it since this list was built.
        MainActivity.checeker = checker;
        viewHolder.tv_date.setText(dateList.get(i));

        // A recycled holder may have shown another date, so each bind gives it a fresh layout
        // manager and sub-adapter.
        viewHolder.recyclerview_subitem.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off, so the inner lists scroll as part of the outer list.
        viewHolder.recyclerview_subitem.setNestedScrollingEnabled(false);
        viewHolder.recyclerview_subitem.setAdapter(new historyDateSubItenAdapter(context, dateWiseList.get(i)));
    }

    @Override
    public int getItemCount() {
        return dateList.size();
    }
}
