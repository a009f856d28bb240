package com.daltelio.thirdapp.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.R;

import java.util.ArrayList;

/**
 * The horizontal operator strip of the recharge screen. A tap selects that operator: its name
 * goes to operatorName, which the recharge request sends, and its row is marked.
 */
public class operatorAdapter extends RecyclerView.Adapter<operatorAdapter.ViewHolder> {
    /**
     * Index of the marked row; -1 until the user taps one.
     */
    int row_index = -1;
    ArrayList<String> alName;
    ArrayList<Integer> alImage;
    /**
     * It is static, so the last tapped name outlives this adapter. It stays null until the first
     * tap.
     */
    public static String operatorName;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout llOperator;
        public ImageView img_operator;
        public TextView tvOperator;

        public ViewHolder(View itemView) {
            super(itemView);
            llOperator = (LinearLayout) itemView.findViewById(R.id.llOperator);
            img_operator = (ImageView) itemView.findViewById(R.id.img_operator);
            tvOperator = (TextView) itemView.findViewById(R.id.tvOperator);
        }
    }

    /**
     * names and images are parallel lists: the name at each index goes with the drawable at the
     * same index.
     */
    public operatorAdapter(Context context, ArrayList<String> alName, ArrayList<Integer> alImage) {
        this.context = context;
        this.alName = alName;
        this.alImage = alImage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.operator_list_data, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // alImage must be at least as long as alName, since the row count comes from alName.
        viewHolder.img_operator.setImageResource(alImage.get(i));
        viewHolder.tvOperator.setText(alName.get(i));

        // Rows are recycled, so the mark is set or cleared on every bind. Without the else, a
        // reused row would keep the mark.
        if (row_index == i) {
            viewHolder.llOperator.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            viewHolder.llOperator.setBackgroundColor(Color.TRANSPARENT);
        }

        viewHolder.llOperator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition is used rather than i, which was fixed when the row was bound
                // and can be stale after the list changes.
                row_index = viewHolder.getAdapterPosition();
                operatorName = alName.get(row_index);
                // Every row is rebound, so the previous selection loses its mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return alName.size();
    }
}
