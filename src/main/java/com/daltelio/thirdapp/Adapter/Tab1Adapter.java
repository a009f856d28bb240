/*
 * Shows images bundled in the app's assets and opens a full-page view of one when its row is
 * tapped. Each map in itemList supplies a folder (Constants.path) and a file name
 * (Constants.filename). On bind, the adapter joins these into an asset path, decodes that asset
 * into a Drawable and puts it in the row's ImageView. On click, it starts FullPageViewActivity
 * with the same asset path under Constants.filename and plays slide animations. itemList and
 * drawable are static, so all instances share them.
 */
package com.daltelio.thirdapp.Adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.Activity.FullPageViewActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class Tab1Adapter extends RecyclerView.Adapter<Tab1Adapter.ViewHolder> {
    ArrayList<Integer> alImage;
    /**
     * Static and replaced by each constructor call, so all instances read the latest list.
     */
    public static ArrayList<HashMap<String, String>> itemList;
    public static ArrayList<HashMap<String, String>> searchedItemList;
    int row_index = 0;
    Activity context;
    public static String operatorName;
    Bitmap bitmap = null;
    /**
     * Static; it is reset and refilled on every bind, so it holds only the most recently decoded
     * image.
     */
    public static Drawable drawable = null;


    public Tab1Adapter(Activity context, ArrayList<HashMap<String, String>> changeLayOutList) {
        this.context = context;
        this.itemList = changeLayOutList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        int layout = R.layout.tab1datalayout;
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {

        // The path is assigned before the asset is opened, so a click still passes the path even
        // when opening the asset fails.
        String finalFileName = "";

        try {
            // E.g. path "images" and filename "a.png" give the asset path "images/a.png".
            String fileNmae = itemList.get(position).get(Constants.path) + "/" + itemList.get(position).get(Constants.filename);
            drawable = null;
            finalFileName = fileNmae;
            InputStream asset = context.getApplicationContext().getAssets().open(fileNmae);
            drawable = Drawable.createFromStream(asset, null);
            asset.close();
            viewHolder.ivImage.setImageDrawable(drawable);

        } catch (IOException e) {
            e.printStackTrace();
        }
        // The anonymous listener can capture only a final or effectively final local variable,
        // hence this copy.
        final String finalFileName1 = finalFileName;
        viewHolder.llMainLin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, FullPageViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Constants.filename,finalFileName1);
                context.startActivity(intent);
                // Needs an Activity rather than a plain Context, which is why the context field is
                // typed as Activity.
                context.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            }

        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    /**
     * Only llMainLin, llImage and ivImage are looked up; the other fields stay null.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tv_task_no;
        public LinearLayout llSms, llMain, llGif;
        public GifImageView ivGifImage;
        public LinearLayout llMainLin,llImage;
        public ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            llMainLin = (LinearLayout) itemView.findViewById(R.id.llMainLin);
            llImage = (LinearLayout) itemView.findViewById(R.id.llImage);
            ivImage = (ImageView)itemView.findViewById(R.id.ivImage);

        }
    }


}
