/*
 * Reacts to a package broadcast by taking the package name from the intent's data URI and, when an
 * ad install is pending, reporting that app. The ad type from Utils.adtype picks which helper owns
 * the pending flag and the report task: "0" uses UtilsGoogle and "1" uses Utils, while any other
 * value or null does nothing. Each branch clears its flag before starting the report, so only the
 * first install after the flag is set is reported.
 */
package com.daltelio.thirdapp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class InstallAppReceiver extends BroadcastReceiver {

    /**
     * Written and read only within onReceive; each broadcast sets it afresh.
     */
    private String Adtype;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // For a "package:com.app" URI the scheme-specific part is "com.app". A null data URI
            // throws here, and the outer catch swallows it silently.
            String packageName = intent.getData().getEncodedSchemeSpecificPart();

            Log.e("AdsClickALovera","packageName:-"+packageName);
            Adtype = Utils.adtype(context);

            Log.e("AdsClickALovera","isAdsAppInstall Click Event : "+UtilsGoogle.isAdsAppInstall);

            if(Adtype != null && Adtype.equals("0")) {

                if (UtilsGoogle.isAdsAppInstall) {
                    Log.e("AdsClickALovera","Start");
                    UtilsGoogle.adsPackageName = packageName;
                    UtilsGoogle.isAdsAppInstall = false;
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai;
                    try {
                        ai = pm.getApplicationInfo(packageName, 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                        // An installed package lookup that fails leaves ai null, and the label
                        // then falls back to "(unknown)".
                        ai = null;
                    }
                    final String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

                    String adtypeprf = Utils.getPref(Constants.ad_type, context);
                    // The report starts only when some ad_type value has been stored in
                    // preferences.
                    if (adtypeprf != null) {
                        Log.e("AdsClickALovera","First Step ");
                        new UtilsGoogle.AdsDownloadApp(packageName, applicationName).execute();
                    }
                }
            }
            else if(Adtype != null && Adtype.equals("1")){

                if (Utils.isAdsAppInstall) {
                    Utils.adsPackageName = packageName;
                    Utils.isAdsAppInstall = false;
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai;
                    try {
                        ai = pm.getApplicationInfo(packageName, 0);
                    } catch (final PackageManager.NameNotFoundException e) {
                        ai = null;
                    }
                    final String applicationName = String.valueOf(ai != null ? pm.getApplicationLabel(ai) : "(unknown)");

                    String adtypeprf = Utils.getPref(Constants.ad_type, context);
                    if (adtypeprf != null) {
                        new Utils.AdsDownloadApp(packageName, applicationName).execute();
                    }
                }
            }
        } catch (Exception e) {

        }
    }


}
