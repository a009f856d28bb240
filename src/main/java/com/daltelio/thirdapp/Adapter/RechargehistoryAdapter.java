package com.daltelio.thirdapp.Adapter;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Recharge history: the same date rows as the wallet history, with MainActivity.checeker "0", so
 * the entries show operator logos and recharge status icons.
 */
public class RechargehistoryAdapter extends WallethistoryAdapter {

    public RechargehistoryAdapter(Context context, ArrayList<String> dateArraylist, ArrayList<JSONObject> datewiaseJaonArray) {
        // "0" makes historyDateSubItenAdapter treat the entries as recharges rather than wallet
        // entries.
        super(context, dateArraylist, datewiaseJaonArray, "0");
    }
}
