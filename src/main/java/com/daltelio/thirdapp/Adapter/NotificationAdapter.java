/*
 * Lists notifications, showing each map's title, message and date on a card. Each card's border
 * colour cycles through the first five entries of the manyColor resource array. The list is a
 * static field, so every instance reads the list passed to the latest constructor.
 */
package com.daltelio.thirdapp.Adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    int row_index=0;
    public static ArrayList<HashMap<String, String>> itemList;
    ArrayList<Integer> alImage;
    public static String operatorName;
    Context context;
    public boolean colorChanger = false;
    /**
     * Loaded once in the constructor. Indexing with position % 5 needs at least five entries, and
     * a shorter array makes the stroke step throw inside its catch.
     */
    private int[] manyColor;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_month,tv_day,tv_title,tv_description,tv_day_name,tv_date;
        public LinearLayout llMain;
        public CardView cvMain;
        public ViewHolder(View itemView) {
            super(itemView);

            cvMain=(CardView) itemView.findViewById(R.id.cvMain);
            tv_month=(TextView) itemView.findViewById(R.id.tv_month);
            tv_day=(TextView) itemView.findViewById(R.id.tv_day);
            tv_title=(TextView) itemView.findViewById(R.id.tv_title);
            tv_description=(TextView) itemView.findViewById(R.id.tv_description);
            tv_date=(TextView) itemView.findViewById(R.id.tv_date);

        }
    }
    public NotificationAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.itemList = itemList;
        // Reads resources through the context, so the context must be non-null when the adapter is
        // built.
        this.manyColor = context.getResources().getIntArray(R.array.manyColor);

    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.notification_list_data,viewGroup,false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        try {

            // Assumes the card background is a GradientDrawable. Any other type, or a short colour
            // array, throws into the empty catch and the card keeps its layout border. Example:
            // position 7 uses 7 % 5 = 2, so manyColor[2] becomes a 3-pixel stroke.
            GradientDrawable gd = (GradientDrawable) viewHolder.cvMain.getBackground();
            gd.setStroke(3, manyColor[i % 5]);
        }catch(Exception e)
        {

        }
        // The text is set after the colour step and outside its try, so a failed stroke never
        // stops the text from showing.
        viewHolder.tv_title.setText(itemList.get(i).get(Constants.title));
        viewHolder.tv_description.setText(itemList.get(i).get(Constants.message));
        viewHolder.tv_date.setText(itemList.get(i).get(Constants.date));

    }
    @Override
    public int getItemCount() {
        // The count follows the shared static list.
        return itemList.size();
    }
}
