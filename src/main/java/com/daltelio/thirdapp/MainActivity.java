/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one content frame that shows a
 * single fragment at a time. On creation it starts BackgroundServices, fills the drawer header
 * from saved preferences, and chooses the first fragment from a stored notification type, falling
 * back to Home. onResume may then switch to the Notification or Wallet screen according to static
 * flags in Utils. Every screen change goes through makeFragmentVisible, which empties the back
 * stack before adding the new fragment. Back navigation therefore depends on isBackFlag rather
 * than the stack: when it is set, Back returns to Home, and otherwise it closes the activity.
 */
package com.daltelio.thirdapp;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelio.thirdapp.Database.DataBaseHelper;
import com.daltelio.thirdapp.Fragment.AboutUsFragment;
import com.daltelio.thirdapp.Fragment.ChatRoomFragment;
import com.daltelio.thirdapp.Fragment.DownlineFragment;
import com.daltelio.thirdapp.Fragment.HomeFragment;
import com.daltelio.thirdapp.Fragment.HowtoEarnFragment;
import com.daltelio.thirdapp.Fragment.MyAccountFragment;
import com.daltelio.thirdapp.Fragment.NotificationFragment;
import com.daltelio.thirdapp.Fragment.PersoanlMsgFragment;
import com.daltelio.thirdapp.Fragment.RechargeFragment;
import com.daltelio.thirdapp.Fragment.RefertoFriendFragment;
import com.daltelio.thirdapp.Fragment.WalletFragment;
import com.daltelio.thirdapp.Fragment.WorkForTodayFragment;
import com.daltelio.thirdapp.Services.BackgroundServices;
import com.daltelio.thirdapp.utils.Constants;
import com.daltelio.thirdapp.utils.Utils;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity  implements NavigationView.OnNavigationItemSelectedListener{

    private NavigationView navigationView;
    private TextView tvEmail;
    private TextView tvMobile;
    String Email;
    private TextView tvRefreallCode;
    /**
     * When true, Back shows a fresh HomeFragment instead of closing the activity. It is set by
     * notification-driven opens and by every drawer pick except Home.
     */
    private Boolean isBackFlag = false;
    Intent intent,intent1;
    Bundle bundle;
    /**
     * Public and static so other classes can reach the banner without holding this activity. It is
     * looked up again on most drawer picks and nulled in onDestroy.
     */
    public static LinearLayout banner1;
    Calendar c,c1;
    DataBaseHelper dbHelper;
    public static String checeker;
    /**
     * Set in onCreateOptionsMenu from the search item's action view.
     */
    public static SearchView searchView;
    /**
     * The search action item. It stays null until onCreateOptionsMenu runs, which is why every use
     * checks it first.
     */
    MenuItem menuitem;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bundle=savedInstanceState;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setTitle(getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // Runs on each creation; if the service is already running, Android delivers it another
        // start command rather than a second instance.
        intent=new Intent(MainActivity.this,BackgroundServices.class);
        startService(intent);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Links the toolbar's drawer icon to the drawer; syncState makes the icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
                drawer.setDrawerListener(toggle);
                toggle.syncState();
            navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            dbHelper=new DataBaseHelper(this);
        View header = navigationView.getHeaderView(0);
        tvRefreallCode= (TextView) header.findViewById(R.id.tvRefreallCode);
        tvMobile= (TextView) header.findViewById(R.id.tvMobile);
            String RefrallCode= Utils.getPref(Constants.referral_code, MainActivity.this);
        String MobileNo= Utils.getPref(Constants.mobileno, MainActivity.this);
            tvMobile.setText("Mobile No : "+MobileNo);
            // The literal text "null" counts as missing, so for a stored "null" the header keeps
            // its layout text instead of showing a code.
            if(RefrallCode!=null && !RefrallCode.equals("null")) {
                tvRefreallCode.setText("Referral Code : " + RefrallCode);

            }
        // Open the screen requested by the last notification, if any
        String getFromNotificationType=Utils.getPref(Constants.typeOfNotification,getApplicationContext());
        // Types "1" to "3" open Notification, Chat and Personal Messages, and then reset the
        // stored type to "". A later creation therefore falls through to Home.
        if(getFromNotificationType!=null && getFromNotificationType.equals("1")){

            isBackFlag=true;
            currentFragment= new NotificationFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Notification));
            if(menuitem!=null)
            menuitem.setVisible(false);
            Utils.setPref(Constants.typeOfNotification,"",getApplicationContext());}
        else if(getFromNotificationType!=null && getFromNotificationType.equals("2")){

            isBackFlag=true;
            // Uses the same constructor argument as the drawer's Chat entry.
            currentFragment= new ChatRoomFragment("8");
            makeFragmentVisible(currentFragment,getString(R.string.Chat));
            if(menuitem!=null)
                menuitem.setVisible(false);
            Utils.setPref(Constants.typeOfNotification,"",getApplicationContext());}
        else if(getFromNotificationType!=null && getFromNotificationType.equals("3")){

            isBackFlag=true;
            // Uses the same constructor argument as the drawer's Personal Messages entry.
            currentFragment= new PersoanlMsgFragment("5");
            makeFragmentVisible(currentFragment,getString(R.string.PersonaMsg));
            if(menuitem!=null)
                menuitem.setVisible(false);
            Utils.setPref(Constants.typeOfNotification,"",getApplicationContext());}
        else if(getFromNotificationType!=null && getFromNotificationType.equals("4")){

            isBackFlag=true;
            currentFragment= new RechargeFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Recharge));
            if(menuitem!=null)
                menuitem.setVisible(false);
            // RechargeFragment clears type "4" once it has opened the wallet history.
        }
            else{
                // isBackFlag stays false on this path, so Back from the first Home screen closes
                // the activity.
                currentFragment= new HomeFragment();
                makeFragmentVisible(currentFragment,getString(R.string.app_name));}
            // Registered on each creation, against the receiver shared as a static field of
            // ChatRoomFragment, and unregistered in onDestroy.
            LocalBroadcastManager.getInstance(this).registerReceiver(ChatRoomFragment.mMessageReceiver,
                new IntentFilter("ChatRefresh"));


        }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back with the drawer open only closes it.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Every fragment change empties the back stack, so Back is decided here instead of by
        // popping.
        if (isBackFlag) {
            setTitle(getString(R.string.app_name));
            // Re-checks the first drawer item so the drawer highlight matches the screen being
            // restored.
            navigationView.getMenu().getItem(0).setChecked(true);
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment,getString(R.string.app_name));
            isBackFlag = false;

        } else  {
            finish();
            super.onBackPressed();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate and on every return to the foreground, so these static
        // flags override the screen that onCreate chose. Neither flag is reset here; while one
        // stays true, each resume replaces the current fragment again.
        if(Utils.notificationChecker){
            isBackFlag=true;
            currentFragment= new NotificationFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Notification));
            // Null also fails the checks in onCreate, so a later creation opens Home.
            Utils.setPref(Constants.typeOfNotification,null,getApplicationContext());
            if(menuitem!=null)
                menuitem.setVisible(false);
        } else if(Utils.paytmWalletChecker) {
            isBackFlag=true;
            if(menuitem!=null)
                menuitem.setVisible(false);
            isBackFlag=true;
            currentFragment= new WalletFragment();
            // Shows WalletFragment under the Recharge title, the same as the drawer's
            // RechargeWallet entry.
            makeFragmentVisible(currentFragment,getString(R.string.Recharge));
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_HOME) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The fragment last handed to makeFragmentVisible, or one about to be.
     */
    private Fragment currentFragment;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Defaults to true before branching; only Home resets it. Chat, Downline and About Us rely
        // on this default.
        isBackFlag = true;
        item.setChecked(true);
        if (id == R.id.nav_Home) {
            // Looked up in the current layout before the swap, so the static field points into
            // this activity's views.
            banner1=(LinearLayout)findViewById(R.id.banner1);
                isBackFlag = false;
                currentFragment = new HomeFragment();
                makeFragmentVisible(currentFragment, getString(R.string.app_name));
            if(menuitem!=null)
                menuitem.setVisible(false);

        } else if (id == R.id.nav_Task) {
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new WorkForTodayFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Task));
        }
        else if(id==R.id.nav_RechargeWallet){
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
           currentFragment= new WalletFragment();
           makeFragmentVisible(currentFragment,getString(R.string.Recharge));
            
        }else if(id==R.id.nav_Wallet){
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new WalletFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Wallet));
        }
        else if(id==R.id.nav_Notification){
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new NotificationFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Notification));
        } else if (id == R.id.nav_PersonalMsg) {
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new PersoanlMsgFragment("5");
            makeFragmentVisible(currentFragment,getString(R.string.PersonaMsg));
        }

        else if (id == R.id.nav_MyAccount) {
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new MyAccountFragment();
            makeFragmentVisible(currentFragment,getString(R.string.MyAccount));
        }
        else if (id == R.id.nav_ShareApp) {
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new RefertoFriendFragment();
            makeFragmentVisible(currentFragment,getString(R.string.Share));
        }
        else if(id==R.id.nav_HowToEarn){
            if(menuitem!=null)
                menuitem.setVisible(false);
            banner1=(LinearLayout)findViewById(R.id.banner1);
            isBackFlag=true;
            currentFragment= new HowtoEarnFragment();
            makeFragmentVisible(currentFragment,getString(R.string.HowtoEarn));


        } else if(id==R.id.nav_RateUs){
            if(menuitem!=null)
                menuitem.setVisible(false);
            isBackFlag = true;
            // The package name builds the store link. The market: scheme is tried first, and the
            // https page is the fallback when no activity handles it. The current fragment is left
            // as it is.
            final String appPackageName = getPackageName();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }
        else if(id==R.id.nav_Chat){
            if(menuitem!=null)
                menuitem.setVisible(false);
            currentFragment= new ChatRoomFragment("8");
            makeFragmentVisible(currentFragment,getString(R.string.Chat));
        } else if(id==R.id.nav_Downline){
            if(menuitem!=null)
                menuitem.setVisible(false);
            currentFragment= new DownlineFragment();
            makeFragmentVisible(currentFragment,"My Team Member");
        } else if (id == R.id.nav_AboutUs) {
            if(menuitem!=null)
                menuitem.setVisible(false);
            currentFragment= new AboutUsFragment();
            makeFragmentVisible(currentFragment,getString(R.string.AboutUs));
        } else if (id == R.id.nav_LogOut) {
            // Only closes the activity; the drawer is still closed below.
            finish();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Runs for every item. Returning true keeps the tapped item shown as selected.
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so that screen switches can hide the search item later.
        menuitem=menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Uses the searchable configuration registered for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }
    /**
     * Only builds a VIEW intent for a store search by publisher name; the caller has to start it.
     */
    public Intent getMoreAppsIntent() {

        Intent intMoreApps = new Intent(Intent.ACTION_VIEW);
        intMoreApps.setData(Uri.parse("http://play.google.com/store/search?q=pub:" +
                "Sample Publisher"));

        return intMoreApps;
    }
    // Clears the back stack and shows the given fragment as the only entry
    private void makeFragmentVisible(Fragment fragment, String strName) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // Requests one pop for each entry counted. Pops are queued, so they run before the
        // transaction below in the same queue, and the stack ends up with just the new entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }

        // replace removes whatever fragment the content frame holds. The back stack entry is named
        // by the title.
        fragmentManager
                .beginTransaction()
                .replace(R.id.nav_contentframe, fragment)
                .addToBackStack(strName)
                .commit();

        // The toolbar title matches the name given to the back stack entry.
        setTitle(strName);
    }

    @Override
    public void onDestroy() {
       // The Utils flag is static and outlives this instance, so it is reset here.
       Utils.checkFullscreen=false;
        // Pairs with the registration in onCreate, against the same static receiver instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ChatRoomFragment.mMessageReceiver);
        // A screen's progress dialog (Utils' shared one) still showing goes with this window.
        Utils.pdialog_dismiss();
        // The static views belong to this instance only.
        banner1=null;
        searchView=null;
        super.onDestroy();
    }
}
