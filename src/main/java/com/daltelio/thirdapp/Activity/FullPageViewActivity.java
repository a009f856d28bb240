package com.daltelio.thirdapp.Activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.io.IOException;

/**
 * Shows one asset image filling the screen. Tab1Adapter passes its asset path ("folder/file") in
 * the Constants.filename extra; the file name is the title.
 */
public class FullPageViewActivity extends AppCompatActivity {

    private ActionBar actionBar;
    private ImageView ivImage;
    private LinearLayout llytAddView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_page_view);
        actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ivImage = (ImageView) findViewById(R.id.ivImage);
        llytAddView = (LinearLayout) findViewById(R.id.adViewLayout);
        String filename = getIntent().getStringExtra(Constants.filename);
        // Without the extra, the screen keeps its default title and shows no image.
        if (filename != null) {
            // The title is the text after the last "/": "folder/a.jpg" gives "a.jpg". A name with
            // no "/" is kept whole, since lastIndexOf returns -1.
            actionBar.setTitle(filename.substring(filename.lastIndexOf("/") + 1));
            try {
                Drawable drawable = Drawable.createFromStream(getAssets().open(filename), null);
                ivImage.setImageDrawable(drawable);
            } catch (IOException e) {
                // A missing or unreadable asset only leaves the image empty.
                e.printStackTrace();
            }
        }

        // Ad type "0" uses the UtilsGoogle loaders and "1" the Utils loaders, as on the other
        // screens.
        String Adtype = Utils.adtype(getApplicationContext());
        // Ads load only when key1 is set. Any other ad type, or none, loads no ads.
        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
                // Key index 0 picks the first entry of each stored key array.
                UtilsGoogle.FullScreenAdLoad(0, getApplicationContext());
                UtilsGoogle.BannerAdLoad(0, llytAddView, getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(0, getApplicationContext());
                Utils.BannerAdLoad(0, llytAddView, getApplicationContext());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuType = item.getItemId();

        switch (menuType) {
            case android.R.id.home:
                // The image grid that opened this screen is still below it.
                finish();
                // This is called right after finish, so the exit uses these animations instead of
                // the default.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
