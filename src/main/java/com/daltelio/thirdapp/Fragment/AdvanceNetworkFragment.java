package com.daltelio.thirdapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.Adapter.DownlineAdapter;
import com.daltelio.thirdapp.MainActivity;
import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.ArrayList;

/**
 * One deeper level of the team: the members DownlineAdapter fetched for a member with joinings.
 * A member here with joinings of their own opens the next level the same way. It must be hosted
 * by MainActivity, which the adapter receives.
 */
public class AdvanceNetworkFragment extends Fragment {
    Context context;
    RecyclerView recyclerview;
    public DownlineAdapter mAdapter;
    private ArrayList<String> networkList = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private MainActivity mainActivity;
    private TextView tv_response;
    private LinearLayout llNores;
    private LinearLayout llytAddView;

    public AdvanceNetworkFragment() {
        // Required empty public constructor
    }

    /**
     * Each entry is one member's JSON text, as DownlineAdapter parses it.
     */
    public void setNetworkList(ArrayList<String> networkList) {
        // Call this before the view is created, since onCreateView reads the list once. A fragment
        // recreated by the system starts with the empty default list and shows the no-member
        // message.
        this.networkList = networkList;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This throws ClassCastException when another activity hosts the fragment. onAttach runs
        // before onCreateView, so mainActivity is set when the adapter is built.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downline, container, false);
        context = getContext();
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        llytAddView = (LinearLayout) view.findViewById(R.id.adViewLayout);
        llNores = (LinearLayout) view.findViewById(R.id.llNores);
        tv_response = (TextView) view.findViewById(R.id.tv_response);

        // Same ad loading as DownlineFragment.
        String Adtype = Utils.adtype(getContext());
        if (Adtype != null && Adtype.equals("0")) {
            if (Preferences.getKey1() != null) {
                // Key index 1 picks the second entry of each stored key array, not the index-0
                // entries used by the full-page view.
                UtilsGoogle.FullScreenAdLoad(1, getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());
            }
        } else if (Adtype != null && Adtype.equals("1")) {
            if (Preferences.getKey1() != null) {
                Utils.FullScreenAdLoad(1, getActivity().getApplicationContext());
                Utils.BannerAdLoad(1, llytAddView, getActivity().getApplicationContext());
            }
        }

        // A null or empty list shows the message row instead of the list.
        if (networkList != null && networkList.size() != 0) {
            // The RecyclerView's size does not depend on its items, so item changes skip a
            // relayout of the view itself.
            recyclerview.setHasFixedSize(true);
            mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            recyclerview.setLayoutManager(mLayoutManager);
            mAdapter = new DownlineAdapter(mainActivity, networkList, true, this);
            recyclerview.setAdapter(mAdapter);
            recyclerview.setVisibility(View.VISIBLE);
            llNores.setVisibility(View.GONE);
        } else {
            recyclerview.setVisibility(View.GONE);
            llNores.setVisibility(View.VISIBLE);
            tv_response.setText("No Team Member Found!...");
        }
        return view;
    }
}
