/*
 * Shows the user's stored referral code and lets them share an invitation text, or copy the code
 * to the clipboard. The invitation is built from a fixed message, the app's store page address and
 * that code. onCreateView loads ads the same way PersoanlMsgFragment does. It then reads the code
 * once into a final local that each click listener captures, and attaches the listeners. No
 * network request is made here; the only stored state read is preferences.
 */
package com.daltelio.thirdapp.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltelio.thirdapp.R;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Preferences;
import com.daltelio.thirdapp.utils.Utils;
import com.daltelio.thirdapp.utils.UtilsGoogle;

import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RefertoFriendFragment extends Fragment {
    @SuppressWarnings("unused")
    private static final String TAG = RefertoFriendFragment.class.getSimpleName();
    Context context;
    private JSONObject jsonobject;
    private TextView tv_refercode;
    private LinearLayout llWhatsapp,llFacebook,llOther;
    private ImageView iv_refercopy;
    private LinearLayout llytAddView;

    public RefertoFriendFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_share, container, false);
        context = getContext();
        llytAddView = (LinearLayout)view.findViewById(R.id.adViewLayout);
        // Same ad choice as PersoanlMsgFragment: type "0" or "1" with Preferences.getKey1() set,
        // otherwise no ads. Here both numeric arguments are 0.
        String add_type = Utils.adtype(getContext());
        if (add_type != null && add_type.equals("0")) {
            if (Preferences.getKey1() != null) {
                UtilsGoogle.FullScreenAdLoad(0,getActivity().getApplicationContext());
                UtilsGoogle.BannerAdLoad(0,llytAddView,getActivity().getApplicationContext());
            }
        }
        else
        {
            if (add_type != null && add_type.equals("1")) {
                if (Preferences.getKey1() != null) {
                    Utils.FullScreenAdLoad(0,getActivity().getApplicationContext());
                    Utils.BannerAdLoad(0,llytAddView,getActivity().getApplicationContext());
                }

            }
        }
        llWhatsapp = (LinearLayout) view.findViewById(R.id.llWhatsapp);
        llFacebook = (LinearLayout) view.findViewById(R.id.llFacebook);
        llOther = (LinearLayout) view.findViewById(R.id.llOther);
        iv_refercopy = (ImageView) view.findViewById(R.id.iv_refercopy);
        tv_refercode = (TextView) view.findViewById(R.id.tv_refercode);
        // Read once and shared by every listener. If it is null, the text view shows nothing and
        // string concatenation puts the text "null" into each shared message.
        final String refrell_code = Utils.getPref(Constants.referral_code, getContext());
        tv_refercode.setText(refrell_code);
        llWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                    whatsappIntent.setType("text/plain");
                    // Pinned to one package, so startActivity throws ActivityNotFoundException
                    // when that app is missing, and this becomes a toast. The outer catch silently
                    // drops any other exception.
                    whatsappIntent.setPackage("com.whatsapp");
                    whatsappIntent.putExtra(Intent.EXTRA_TEXT, "Hi Friends,One App is Giving Real Paytm Cash with Transfer, You Can Invite Your Friend/Relative and Join Anyone with your Refer code,you and your friend both can earn Paytm Cash"+" \n URL : https://play.google.com/store/apps/details?id=" + getContext().getPackageName()+" \n Referral Code : "+refrell_code);
                    try {
                        startActivity(whatsappIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        Toast.makeText(getContext(), "Whatsapp have not been installed.", Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e)
                {
                }
            }
        });
        llFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    String shareBody = "Hi Friends,One App is Giving Real Paytm Cash with Transfer, You Can Invite Your Friend/Relative and Join Anyone with your Refer code,you and your friend both can earn Paytm Cash"+ " \nhttps://play.google.com/store/apps/details?id=" + getContext().getPackageName()+" \n Referral Code : "+refrell_code;
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    boolean facebookAppFound = false;
                    // Lists every activity that accepts this text/plain ACTION_SEND. The intent is
                    // pinned to the first one whose lower-cased package name starts with the
                    // Facebook app's package prefix.
                    List<ResolveInfo> matches = getContext().getPackageManager().queryIntentActivities(intent, 0);
                    for (ResolveInfo info : matches) {
                        if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
                            intent.setPackage(info.activityInfo.packageName);
                            facebookAppFound = true;
                            break;
                        }
                    }
                    // no Facebook app installed: fall back to the web sharer
                    if (!facebookAppFound) {
                        // The whole share body, store address and referral code included, is
                        // appended as the u parameter. It is then opened with ACTION_VIEW instead
                        // of being sent.
                        String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + shareBody;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                    }
                    // Starts either the pinned share intent or the web fallback. Any failure here,
                    // such as no app handling the intent, is swallowed by the empty catch.
                    startActivity(intent);
                }catch (Exception e){
                }
            }
        });
        llOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chooser lets the user pick any app that takes plain text, with the app name
                // as the subject.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT,  "Hi Friends,One App is Giving Real Paytm Cash with Transfer, You Can Invite Your Friend/Relative and Join Anyone with your Refer code,you and your friend both can earn Paytm Cash."+ " \n URL : https://play.google.com/store/apps/details?id=" + getContext().getPackageName()+" \n Referral Code : "+refrell_code);
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });
        iv_refercopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCopy(view);
            }
        });
        return view;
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

    /**
     * Copies what tv_refercode shows rather than rereading the preference, so the clipboard
     * matches the displayed code. Below HONEYCOMB only the older android.text.ClipboardManager
     * exists. From HONEYCOMB on, a plain-text ClipData is set as the primary clip. Both paths show
     * the same toast.
     */
    @SuppressLint({ "NewApi", "NewApi", "NewApi", "NewApi" })
    public void onClickCopy(View v) {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk < android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(tv_refercode.getText().toString());
            Toast.makeText(getContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Text Label", tv_refercode.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getContext(), "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
        }
    }

}
