/*
 * Holds the app's shared constants: the server base address, relative endpoint paths, field names
 * used as keys for data and push bundles, preference keys and mobile operator names. Apart from
 * PLAY_SERVICES_RESOLUTION_REQUEST and PROPERTY_REG_ID, every field is public static and not
 * final, so any class can reassign one at run time and all readers then see the new value. Several
 * entries do double duty: status and message are read from push bundles by GcmIntentService, while
 * token and ad_type are also used as preference keys.
 */
package com.daltelio.thirdapp.utils;

public class Constants {

    // for GCM message
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Unlike the slash-led paths that follow, this path has a controller segment and no leading
     * slash, like the Impression, Credit and Application paths further down.
     */
    public static String GetApplication = "Application/GetApplication";
    public static String Url = "https://backend.example/";
    public static String registration = "/register";
    public static String verifyotp = "/registerVerify ";

    public static String login = "/userlogin";
    public static String debit = "/debit";
    public static String credit = "/credit";
    public static String getAllrechargeHistory = "/getAllRecharge";
    public static String createWallet = "/walletCreate";
    public static String getAllWallet = "/getAllWallet";
    /**
     * This path and deletePersoanlMsg end with a slash, so an identifier appended to either
     * becomes the final path segment.
     */
    public static String deleteWallet = "/cancel_wallet_request/";

    // get task
    public static String gettask = "/real_click_report";
    public static String getBonus = "/getBonus";
    public static String getuserdata = "/getBalance";
    public static String activenotification = "/admin/activeNotifications";
    public static String activePersoanlMsg = "/admin/activeMessages";
    public static String deletePersoanlMsg = "/admin/message/";

    public static String getEarningReport = "/earning_report";
    public static String getVideo = "/admin/video";
    public static String getChatRoom = "/chat/getUserConversation";
    public static String chateplay = "/chat/replyUser";

    public static String forgetPwd = "/request_forgot_password";
    public static String newpassword = "/set_new_password";
    public static String getDownline = "/getDownLine";

    /**
     * Field names and their strings do not always match, e.g. confirmpass holds "c_pass", so look
     * up the string value rather than trusting the field name.
     */
    public static String username = "user_name";
    public static String mobileno = "mobile_no";
    public static String password = "password";
    public static String confirmpass = "c_pass";
    public static String refrell_code = "refrell_code";
    public static String gcm_id = "gcm_id";

    // general
    public static String id = "id";
    public static String balance = "balance";
    /**
     * Also the preference key under which GcmIntentService reads the saved user token.
     */
    public static String token = "token";
    public static String detail = "detail";

    // fund History
    public static String wallet_name = "wallet_name";
    public static String transaction_amount = "transaction_amount";
    public static String transaction_date = "transaction_date";
    public static String admin_charge = "admin_charge";
    public static String reference_no = "reference_no";
    public static String title = "title";

    public static String otp = "otp";

    // PaytmWallet
    public static String key1 = "key1";
    /**
     * key1 to key4 hold the same strings as the private KEY1..KEY4 constants in Preferences.
     */
    public static String key2 = "key2";
    public static String key3 = "key3";
    public static String key4 = "key4";

    // Recharge History
    public static String date = "date";
    public static String time = "time";
    public static String user_id = "user_id";
    public static String operator = "operator";
    public static String amount = "amount";
    public static String remarks = "remarks";
    public static String response_id = "response_id";
    /**
     * GcmIntentService reads a push message's status under this key and acts only on the values
     * "1" and "4".
     */
    public static String status = "status";
    public static String refund_date = "refund_date";
    public static String refund_time = "refund_time";

    // earning report
    public static String click = "click";
    public static String impression = "impression";
    public static String download = "download";
    public static String total = "total";
    public static String right = "right";
    public static String fake = "fake";
    public static String remaining = "remaining";
    public static String earning = "earning";
    public static String down_earning = "down_earning";
    public static String recharge = "recharge";
    public static String paytm = "paytm";
    public static String balance_variation = "balance_variation";
    public static String final_balance = "final_balance";

    // Tasks

    public static String name = "name";
    public static String image = "image";
    public static String url = "url";
    /**
     * InstallAppReceiver reads the preference stored under this key and starts an ad download
     * report only when it is non-null.
     */
    public static String ad_type = "ad_type";
    public static String type = "type";
    public static String view_time = "view_time";
    public static String timestamp = "timestamp";
    public static String unique_id = "unique_id";
    public static String total_joining = "total_joining";


    //General
    public static String flag = "flag";
    public static String version = "version";
    /**
     * GcmIntentService reads the notification text from the push bundle under this key and shows
     * it as both the content text and the expanded big text.
     */
    public static String message = "message";
    public static String msg = "msg";
    public static String user_type = "user_type";
    public static String datetime = "datetime";
    public static String data = "data";
    public static String banner = "banner";
    public static String fullscreen = "fullscreen";
    public static String min_ad_second ="min_ad_second";
    public static String max_ad_second ="max_ad_second";
    // Update Device info

    public static String mob_imei = "mob_imei";
    public static String mob_imei2 = "mob_imei2";


    //notification
    public static String key = "key";

    //app budget
    public static String second = "second";
    /**
     * Field name and value differ here: package_name maps to "package", while ads_package_name
     * below maps to "app_package".
     */
    public static String package_name = "package";
    public static String app_name = "app_name";
    public static String code = "code";

    //device info
    public static String advertising_id = "advertising_id";
    public static String hardware = "hardware";
    public static String serial = "serial";
    public static String device_id = "device_id";
    public static String mac_address = "mac_address";
    public static String device_name = "device_name";

    // impression
    public static String current_click = "current_click";
    public static String max_click = "max_click";

    /**
     * These paths, like AdsDownloadApplication below, include a controller segment and no leading
     * slash.
     */
    public static String impression_view = "Impression/impression_view";
    public static String advertise_view = "Credit/advertise_view";
    public static String advertise_fack_view = "Credit/advertise_fack_view";

    public static String AdsDownloadApplication="Application/AdsDownloadApplication";
    public static String ads_package_name="app_package";
    public static String ads_app_name="ads_app_name";

    public static String SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Operator names are kept in upper case, and String.equals comparisons against them are
     * case-sensitive.
     */
    public static  String AIRTEL = "AIRTEL";
    public static  String VODAFONE = "VODAFONE";
    public static  String IDEA = "IDEA";
    public static  String TATAINDICOM = "TATAINDICOM";
    public static  String TATADOCOMO = "TATADOCOMO";
    public static  String UNINOR = "UNINOR";
    public static  String BSNL = "BSNL";
    public static  String AIRCEL = "AIRCEL";
    public static  String VIDEOCON = "VIDEOCON";
    public static  String MTS = "MTS";

    // for ilaz app
    public static String ilaz_id = "ilaz_id";
    public static String ilaz_cate = "ilaz_cate";
    public static String ilaz_content_id = "ilaz_content_id";
    public static String ilaz_cate_id = "ilaz_cate_id";
    public static String ilaz_subcate = "ilaz_subcate";
    public static String ilaz_desc = "ilaz_desc";
    public static String holiday = "holiday";
    public static String comment = "comment";

    // for notification managment
    public static String typeOfNotification = "typeOfNotification";

    // for refferal Code
    public static String referral_code = "referral_code";

    public static String task = "task";

    /**
     * These totals pair with the short keys c, i_c, d and i_d declared just below.
     */
    public static String total_i_c = "total_i_c";
    public static String total_c =  "total_c";
    public static String total_i_d = "total_i_d";
    public static String total_d = "total_d";

    public static String c = "c";
    public static String d = "d";
    public static String i_c = "i_c";
    public static String i_d = "i_d";

    public static String filename = "filename";
    public static String path = "path";
    public static String tab_id = "tab_id";

    /**
     * Final, unlike most fields here, so this preference key cannot be reassigned at run time.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
}
