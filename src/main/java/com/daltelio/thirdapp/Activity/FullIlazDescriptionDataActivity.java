/*
 * Displays one entry's description as scrollable text, titled with the ilaz_subcate extra, and
 * loads ads with index 0 under the same ad-type rule as the list screen. Up or Back starts
 * FullIlazDataActivity with no extras, so that screen rebuilds its grid from the current
 * HomeFragment.tab_id and finds no name extra for its title. Both exits also set Utils.HomeChecker
 * to true before finishing.
 */
package com.daltelio.thirdapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.Adapter.HomeAdapter;
import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.HashMap;

public class FullIlazDescriptionDataActivity extends AppCompatActivity {

    private ActionBar actionBar;
    DataBaseHelper dbHelper;
    Toolbar toolbar;
    RecyclerView recyclerview_holidayList;
    private HomeAdapter adapter;
    public ArrayList<HashMap<String, String>> getliSt;
    Context context;
    Intent intent;
    private LinearLayoutManager mLayoutManager;
    private TextView tv_description;
    private LinearLayout llytAddView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_desc_ilaz_data);
        actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DataBaseHelper(getApplicationContext());
        tv_description = (TextView) findViewById(R.id.tv_description);
        llytAddView = (LinearLayout) findViewById(R.id.adViewLayout);
        String ilaz_desc = getIntent().getStringExtra(Constants.ilaz_desc);
        String ilaz_subcate = getIntent().getStringExtra(Constants.ilaz_subcate);
        actionBar.setTitle(ilaz_subcate);

        // ScrollingMovementMethod lets the TextView scroll its own long text without an enclosing
        // ScrollView.
        tv_description.setMovementMethod(new ScrollingMovementMethod());
        tv_description.setText(ilaz_desc);
        String ilaz_id = getIntent().getStringExtra(Constants.ilaz_id);

        // Same selection as the list screen: "0" uses UtilsGoogle and "1" uses Utils, only when
        // Preferences.getKey1() is non-null, and any other value loads nothing. Index 0 is passed
        // here instead of 1.
        String Adtype = Utils.adtype(getApplicationContext());
        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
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
                // Starts a new list screen instead of returning to an existing one. That screen
                // reads HomeFragment.tab_id again to decide which folder to list.
                Intent intent = new Intent(FullIlazDescriptionDataActivity.this, FullIlazDataActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Set after startActivity but before finish, so it is already true by the time
                // this screen is gone.
                Utils.HomeChecker = true;
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes on a Home key event and still hands the event to the default handling.
        if (keyCode == event.KEYCODE_HOME) {

            FullIlazDescriptionDataActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this runs the same return path as the Up button,
        // including setting HomeChecker.
        super.onBackPressed();
        Intent intent = new Intent(FullIlazDescriptionDataActivity.this, FullIlazDataActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        Utils.HomeChecker = true;
        finish();
    }
}
