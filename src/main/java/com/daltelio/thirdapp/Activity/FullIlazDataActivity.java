/*
 * Shows a two-column grid of the file names in one asset folder, chosen from HomeFragment.tab_id,
 * with optional ads. onCreate takes the title from the intent's name extra and loads ads through
 * UtilsGoogle for ad type "0" or Utils for "1", but only when Preferences.getKey1() is non-null.
 * listAssetFiles then turns the folder listing into the static itemList of filename/path maps and
 * hands it to Tab1Adapter. Leaving through Up or Back sets HomeFragment.checkerData to 0 and
 * starts MainActivity with a slide animation before finishing.
 */
package com.daltelio.thirdapp.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.daltelio.thirdapp.Adapter.Tab1Adapter;
import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.Fragment.HomeFragment;
import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class FullIlazDataActivity extends AppCompatActivity {

    private ActionBar actionBar;
    DataBaseHelper dbHelper;
    Toolbar toolbar;
    RecyclerView recyclerview_holidayList;
    public ArrayList<HashMap<String, String>> getliSt;
    Context context;
    Intent intent;
    private LinearLayoutManager mLayoutManager;
    /**
     * Public and static, so it outlives this instance. Every listAssetFiles call replaces it with
     * a fresh list.
     */
    public static ArrayList<HashMap<String, String>> itemList;
    private Tab1Adapter mAdapter;
    private LinearLayout llytAddView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_ilaz_data);
        actionBar = getSupportActionBar();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dbHelper = new DataBaseHelper(getApplicationContext());
        recyclerview_holidayList = (RecyclerView) findViewById(R.id.recyclerview_holidayList);
        llytAddView = (LinearLayout) findViewById(R.id.adViewLayout);
        String name = getIntent().getStringExtra(Constants.name);
        actionBar.setTitle(name);


        // A null ad type, or any value other than "0" or "1", loads no ads.
        String Adtype = Utils.adtype(getApplicationContext());
        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(1, getApplicationContext());
                UtilsGoogle.BannerAdLoad(1, llytAddView, getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(1, getApplicationContext());
                Utils.BannerAdLoad(1, llytAddView, getApplicationContext());
            }
        }

        {

            // Maps tab_id 1 to 5 onto asset folders. Any other value lists nothing, and the grid
            // stays empty.
            if(HomeFragment.tab_id ==1){
                listAssetFiles("autovehical");
            }else if(HomeFragment.tab_id ==2){
                listAssetFiles("comedy");
            }else if(HomeFragment.tab_id ==3){
                listAssetFiles("games");
            }else if(HomeFragment.tab_id ==4){
                listAssetFiles("music");
            }
            else if(HomeFragment.tab_id ==5){
                listAssetFiles("bollywood");
            }
        }

    }

    /**
     * Builds one map per name that AssetManager.list returns for the folder. For path "music"
     * holding a.png and b.png, it gives two maps: {filename=a.png, path=music} and
     * {filename=b.png, path=music}. An IOException returns silently with no adapter set.
     */
    public void listAssetFiles(String path) {
        itemList = new ArrayList<>();
        String[] list;
        try {
            list = getAssets().list(path);
            if (list.length != 0) {
                for (int i = 0; i <= list.length-1; i++) {
                    Log.d("filename",""+list[i]);
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put(Constants.filename, list[i]);
                    map.put(Constants.path, path);
                    itemList.add(map);

                }

            }

            // The adapter is attached only when at least one name was found. With an empty folder,
            // the RecyclerView keeps no adapter.
            if (itemList != null && itemList.size() != 0) {
                recyclerview_holidayList.setHasFixedSize(true);
                // Two columns, with a size fixed by the layout rather than by the adapter's
                // contents.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(FullIlazDataActivity.this,2);
                recyclerview_holidayList.setLayoutManager(mLayoutManager);
                mAdapter = new Tab1Adapter(FullIlazDataActivity.this,itemList);

                recyclerview_holidayList.setAdapter(mAdapter);

            }
        } catch (IOException e) {
            return;
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuType = item.getItemId();

        switch (menuType) {
            case android.R.id.home:
                // Resets the shared checkerData flag before MainActivity is started again.
                HomeFragment.checkerData = 0;
                Intent intent = new Intent(FullIlazDataActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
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

            FullIlazDataActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // After the default back handling, this runs the same return to MainActivity as the Up
        // button, including the checkerData reset.
        super.onBackPressed();
        HomeFragment.checkerData = 0;
        Intent intent = new Intent(FullIlazDataActivity.this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
        finish();
    }
}
