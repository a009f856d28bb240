/*
 * Shows a home screen of five tab labels and, when one is tapped, opens FullIlazDataActivity for
 * that tab. onCreateView resets Utils.HomeChecker, creates a DataBaseHelper, loads ads based on
 * the stored ad type and wires a click listener on each label. Each listener writes the static
 * tab_id and the instance field name from the label's text, then calls NextAc. NextAc reads both
 * values to build the launch intent.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.Activity.FullIlazDataActivity;
import com.daltelio.thirdapp.Adapter.HomeAdapter;
import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    RecyclerView recyclerview_holidayList;
    public static HomeAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private Calendar c;
    Context context;
    Intent intent;
    DataBaseHelper dbHelper;
    public static ArrayList<HashMap<String, String>> itemList;
    private LinearLayout llytAddView;
    public static int checkerData = 0;
    /**
     * Static, so the last tapped tab number is shared across instances and outlives this
     * fragment's view; the listeners below set it to a value from 1 to 5.
     */
    public static int tab_id = 0;
    private TextView tvtab1;
    private TextView tvtab2;
    private TextView tvtab3;
    private TextView tvtab4;
    private TextView tvtab5;
    /**
     * Filled from the tapped label's text right before NextAc reads it.
     */
    String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Reset to false every time this fragment's view is created.
        Utils.HomeChecker = false;
        context = getContext();
        // A new helper is built on each view creation, using the context captured on the line
        // above.
        dbHelper = new DataBaseHelper(context);
        recyclerview_holidayList = (RecyclerView) view.findViewById(R.id.recyclerview_holidayList);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        tvtab1 = (TextView) view.findViewById(R.id.tvtab1);
        tvtab2 = (TextView) view.findViewById(R.id.tvtab2);
        tvtab3 = (TextView) view.findViewById(R.id.tvtab3);
        tvtab4 = (TextView) view.findViewById(R.id.tvtab4);
        tvtab5 = (TextView) view.findViewById(R.id.tvtab5);

        String Adtype = Utils.adtype(getContext());
        // Ads load only when the stored ad type is exactly "0" (UtilsGoogle helpers) or "1" (Utils
        // helpers) and Preferences.getKey1() is non-null; a null or any other ad type loads no
        // ads.
        if (Adtype != null && Adtype.equals("0")) {

            if (Preferences.getKey1() != null) {

                UtilsGoogle.FullScreenAdLoad(0, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(0, llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {

                Utils.FullScreenAdLoad(0, getActivity().getApplicationContext());
                Utils.BannerAdLoad(0, llytAddView, getActivity().getApplicationContext());
            }
        }
        // Both tab_id and name must be set before NextAc runs, since it reads them; for example,
        // tapping tvtab3 sends tab_id 3 and tvtab3's current text as name.
        tvtab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_id = 1;
                name = tvtab1.getText().toString();
                NextAc();

            }
        });
        tvtab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_id = 2;
                name = tvtab2.getText().toString();
                NextAc();
            }
        });
        tvtab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_id = 3;
                name = tvtab3.getText().toString();
                NextAc();
            }
        });
        tvtab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_id = 4;
                name = tvtab4.getText().toString();
                NextAc();
            }
        });
        tvtab5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tab_id = 5;
                name = tvtab5.getText().toString();
                NextAc();
            }
        });
        return view;
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies both the intent's context
     * and the activity whose transition is overridden.
     */
    public void NextAc() {
        Intent intent = new Intent(getActivity(), FullIlazDataActivity.class);
        intent.putExtra(Constants.tab_id, tab_id);
        intent.putExtra(Constants.name, name);
        startActivity(intent);
        // Called right after startActivity so that the slide animations apply to this launch.
        getActivity().overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
