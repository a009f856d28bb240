/*
 * Shows a list of how-to-earn entries, one card per map. Each card loads a thumbnail from
 * Constants.Url plus the entry's image path with Picasso. Once the image arrives, the card shows
 * the title and hides the spinner. Tapping a card opens the entry's url with an ACTION_VIEW
 * intent. The list and the context are static fields set by the constructor, so all instances
 * share whichever were passed last. Alert separately builds a dialog that streams a video from a
 * URL.
 */
package com.daltelio.thirdapp.Adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class HowtoEarnAdapter extends RecyclerView.Adapter<HowtoEarnAdapter.ViewHolder> {
    int row_index=0;
    /**
     * Static, so every instance binds against the list passed to the most recent constructor.
     */
    public static ArrayList<HashMap<String, String>> HowtoEarnList;
    ArrayList<Integer> alImage;
     AlertDialog.Builder alertDialogBuilderUserInput;
    AlertDialog alertDialogAndroid;
    private MediaController mediaControls;
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public CardView cardview;
        private final ProgressBar progress;
        public TextView tv_name;
        public ImageView iv_videoThumbnail;
        public LinearLayout lltitle;
        public  ViewHolder(View itemView) {
            super(itemView);
            progress=(ProgressBar)itemView.findViewById(R.id.progress);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            iv_videoThumbnail=(ImageView) itemView.findViewById(R.id.iv_videoThumbnail);
            lltitle= (LinearLayout)itemView.findViewById(R.id.lltitle);
            cardview = (CardView) itemView.findViewById(R.id.cardview);
        }
    }
    /**
     * Static. Both the Picasso load and the card's startActivity call use it.
     */
    public static Context context;

    public static String operatorName;
    public HowtoEarnAdapter(Context context, ArrayList<HashMap<String, String>> itemList) {
        this.context = context;
        this.HowtoEarnList = itemList;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.howtoearn_list_data,viewGroup,false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int i) {
        // The title is hidden before each load so that a recycled card does not show the previous
        // entry's title next to the new thumbnail. onSuccess reveals it again.
        viewHolder.lltitle.setVisibility(View.GONE);
        String url =Constants.Url+HowtoEarnList.get(i).get(Constants.image);
        // fit() resizes the image to the ImageView's measured bounds, so Picasso waits until the
        // view has been laid out.
        Picasso.with(context)
                .load(url)
                .fit()
                .into(viewHolder.iv_videoThumbnail, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Runs only after the image is set. Until then the title stays hidden and
                        // the progress bar keeps spinning.
                        viewHolder.lltitle.setVisibility(View.VISIBLE);
                        viewHolder.progress.setVisibility(View.GONE);
                        viewHolder.tv_name.setText(HowtoEarnList.get(i).get(Constants.name));
                    }

                    // On error nothing changes, so a failed card keeps its spinner and never shows
                    // its title.
                    @Override
                    public void onError() {
                    }
                });
        // A new listener is set on each bind. The captured i is the position at bind time, which
        // is the entry it opens.
        viewHolder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system chooses which app handles the URL. The value is read from the shared
                // static list when the card is tapped.
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(HowtoEarnList.get(i).get(Constants.url))));
            }
        });
    }
    @Override
    public int getItemCount() {
        return HowtoEarnList.size();
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void Alert(Context c, String url) {
        View mView =  LayoutInflater.from(c).inflate(R.layout.user_input_dialog_box, null);
        alertDialogBuilderUserInput = new AlertDialog.Builder(c);
        alertDialogBuilderUserInput.setView(mView);
        final VideoView videoview =(VideoView) mView.findViewById(R.id.videoview);
        MediaController mediaController= new MediaController(c, null);
        mediaController.setAnchorView(videoview);
        Uri video = Uri.parse(url);
        videoview.setMediaController(mediaController);
        videoview.setVideoURI(video);
        videoview.requestFocus();
        videoview.start();
        final ProgressBar prg =(ProgressBar) mView.findViewById(R.id.prg);
        // With cancellation off, back and outside taps cannot close the dialog. Only the button
        // does, and it stops playback before the dialog closes.
        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("CANCLE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        videoview.stopPlayback();

                    }
                });
        // Kept in a field, so each call replaces the reference to the previous dialog.
        alertDialogAndroid=alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }

}
