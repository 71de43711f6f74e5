/*
 * Runs the main screen: a drawer menu, a themed search bar with search-type boxes, and a ViewPager
 * holding a Dictionary page and a Thesaurus page under a tab strip. onCreate binds views and
 * builds MainPresenter and the pager. It then sends the installed versionName to
 * mainPresenter.CheckVersion and passes the reply on to ResultCheckVersion. The MainView method
 * CheckVersion turns a JSON reply into Session values and may open an update prompt. Theme colour
 * and tab visibility come from Session in both onCreate and onResume, so settings changed
 * elsewhere appear on return.
 */
package dictionary.ofamerican.english_premium.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.menu.MenuLeftDrawerFragment;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.popup.ConfirmNotification2Activity;
import dictionary.ofamerican.english_premium.presenter.FirstLoadPresenter;
import dictionary.ofamerican.english_premium.presenter.MainPresenter;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.MyFragmentActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends MyFragmentActivity implements View.OnClickListener ,MainView{
    public static MainTabActivity instance;//thể hiện của mainactivity
    /**
     * onClick calls into both page fragments and toggles fragmentHome.rlHome directly, so these
     * fields must hold the instances the pager really shows.
     */
    public  FragmentHome fragmentHome;
    public FragmentThesaurus2 fragmentThesaurus;
    public FragmentThesaurus2 fragmentThesaurus2;
    public  FragmentTopic fragmentTopic;
    public FragmentWriting fragmentWriting;

    private PagerSlidingTabStrip tabs;
    private MainPresenter mainPresenter;
    private ViewPager viewPager;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent,rlResult,rlHome;
    ImageView ivCloseEditSearch,ivSetting,ivMenu;
    EditText etValueSearch;
    RelativeLayout rlWrapSearch,rlBoxTypeType1,rlBoxTypeType2,rlBoxTypeType3,rlBoxSearch;
    TextView tvBoxType1,tvBoxType2,tvBoxType3,tvTitleWord;
    ImageView ivBoxType1,ivBoxType2,ivBoxType3;
    FirstLoadPresenter firstLoadPresenter=null;
    Toolbar toolbar;
    /**
     * Returns the activity stored in onCreate, or null before the first onCreate has run.
     */
    public static MainTabActivity getInstance() {
        return instance;
    }

    DrawerLayout drawerLayout =null;
    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        // Records in Session that the database copy is done as soon as this screen is created.
        Session.setDoneCopyDb(this,true);
        instance =this;
        InitId();
        mainPresenter =new MainPresenter(this,this);
        // Runs after InitId because it sets state on the search-type views that InitId binds.
        LoadTypeSearch();
        ((MenuLeftDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer))
                .setUp(
                        R.id.fragment_navigation_drawer,
                        drawerLayout, toolbar);
        // Tab strip visibility follows the Session tab setting. The pager stays on screen either
        // way, so swiping still changes pages when the strip is hidden.
        if (Session.getTabConfig(this)){
            tabs.setVisibility(View.VISIBLE);
        }
        else{
            tabs.setVisibility(View.GONE);
        }
        tabs.setShouldExpand(true);
        // The pager gets its adapter before tabs.setViewPager, because the strip builds its title
        // views from the pager's adapter, and SetColorTab then reads those views.
        setupViewPager(viewPager);
        tabs.setViewPager(viewPager);
        SetColorTab();
        String versionName ="";
        try{
           // Flags 0 fetch only basic package data such as versionName. If NameNotFoundException
           // is thrown, no version check is sent.
           PackageInfo packageInfo =getPackageManager().getPackageInfo(getPackageName(),0);
            versionName = packageInfo.versionName;
            mainPresenter.CheckVersion(versionName, new LoadCallBackListenerOut<String>() {
                @Override
                public void onSuccess(String response) {
                    mainPresenter.ResultCheckVersion(response);
                }
                @Override
                public void onErrorNoNetwork(String ms) {

                }
            });
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    private void InitId() {
        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);
        viewPager =(ViewPager)findViewById(R.id.viewpager);
        tabs =(PagerSlidingTabStrip)findViewById(R.id.tabs);
        ivCloseEditSearch=(ImageView)findViewById(R.id.ivCloseEditSearch);
        ivSetting=(ImageView)findViewById(R.id.ivSetting);
        rlWrapSearch=(RelativeLayout)findViewById(R.id.rlWrapSearch);
        etValueSearch=(EditText)findViewById(R.id.etValueSearch);
        // Hides the soft keyboard for the search field as soon as the field is bound.
        Helper.hideKeyboard(this,etValueSearch);
        rlBoxTypeType1=(RelativeLayout)findViewById(R.id.rlBoxTypeType1);
        rlBoxTypeType2=(RelativeLayout)findViewById(R.id.rlBoxTypeType2);
        rlBoxTypeType3=(RelativeLayout)findViewById(R.id.rlBoxTypeType3);
        tvBoxType1 =(TextView)findViewById(R.id.tvBoxType1);
        tvBoxType2 =(TextView)findViewById(R.id.tvBoxType2);
        ivBoxType1 =(ImageView)findViewById(R.id.ivBoxType1);
        ivBoxType2 =(ImageView)findViewById(R.id.ivBoxType2);
        ivBoxType3 =(ImageView)findViewById(R.id.ivBoxType3);
        tvBoxType3 =(TextView)findViewById(R.id.tvBoxType3);
        ivMenu =(ImageView)findViewById(R.id.ivMenu);
        drawerLayout =(DrawerLayout)findViewById(R.id.drawer_layout);
        ivMenu.setOnClickListener(this);
        ivCloseEditSearch.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        rlBoxTypeType1.setOnClickListener(this);
        rlBoxTypeType2.setOnClickListener(this);
        rlBoxTypeType3.setOnClickListener(this);
    }

    /**
     * Sets the image boxes from the stored search type: "start" selects box 1, "contain" selects
     * box 2, and any other value leaves both boxes unchanged. Box 3 is never touched here.
     */
    private void LoadTypeSearch() {
        String typeSearch  =Session.getSearchType(this);
        if (typeSearch.equalsIgnoreCase("start")){
            ivBoxType1.setSelected(true);
            ivBoxType2.setSelected(false);
            tvBoxType1.setTextColor(Color.parseColor("#ffffff"));
            tvBoxType2.setTextColor(Color.parseColor("#ffffff"));
        }
        else if(typeSearch.equalsIgnoreCase("contain")){
            ivBoxType2.setSelected(true);
            ivBoxType1.setSelected(false);
            tvBoxType2.setTextColor(Color.parseColor("#ffffff"));
            tvBoxType1.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    @SuppressLint("ResourceType")
    public void onResume() {
        super.onResume();
        // Reapplies the theme colour every time the screen returns, for example after
        // SettingActivity, to the status bar (API 21 and up), the search bar background and the
        // tab strip.
        String colorStr = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorStr));
        }
        rlWrapSearch.setBackgroundColor(Color.parseColor(colorStr));
        SetColorTab();
        if(Session.getTabConfig(this)){
            tabs.setVisibility(View.VISIBLE);
        }
        else{
            tabs.setVisibility(View.GONE);
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentHome =new FragmentHome();
        fragmentThesaurus2 =new FragmentThesaurus2();
        adapter.addFragment(fragmentHome,"Dictionary");
        adapter.addFragment(fragmentThesaurus2,"Thesaurus");
        // With only two pages, a limit of 3 keeps both fragments attached, so onClick can call
        // into either one even while it is off screen.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // After a recreation the pager shows the fragments the manager restored, not the new ones
        // above, so the fields take the ones the adapter hands back.
        adapter.startUpdate(viewPager);
        fragmentHome = (FragmentHome) adapter.instantiateItem(viewPager, 0);
        fragmentThesaurus2 = (FragmentThesaurus2) adapter.instantiateItem(viewPager, 1);
        adapter.finishUpdate(viewPager);
    }
    /*Code Tab*/
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * These are parallel lists: index i gives both the page fragment and its tab title.
         * addFragment is the only place either list grows, and all pages must be added before
         * setAdapter.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the manager holds no fragment for that
            // position. It returns the fragment added at that index.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
    /*Set Color tab*/
    private void SetColorTab(){
       // The colour is final so the listener created below captures the value read now. Each call
       // to SetColorTab, including the one from onResume, installs a new listener with the current
       // theme.
       final String color = Session.getColorTheme(this);
        tabs.setIndicatorColor(Color.parseColor(color));
        tabs.setIndicatorHeight(6);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                // Treats the strip's first child as a LinearLayout whose children are the tab
                // TextViews, one per page in order, so child i matches page i. For example,
                // selecting page 1 colours the Thesaurus title in the theme colour and the
                // Dictionary title black.
                LinearLayout root = (LinearLayout) tabs.getChildAt(0);
                for (int i = 0; i < root.getChildCount(); i++) {
                    TextView tv = (TextView) root.getChildAt(i);
                    if (i == pos) {
                        tv.setTextColor(Color.parseColor(color));
                    } else {
                        tv.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
                // The third box controls fragmentHome's rlHome, so it is shown only on page 0,
                // which holds fragmentHome.
                if (pos==0){
                    rlBoxTypeType3.setVisibility(View.VISIBLE);
                }
                else {
                    rlBoxTypeType3.setVisibility(View.GONE);
                }
            }
        });
        // onPageSelected does not fire for the page already shown, so it is highlighted here by hand.
        LinearLayout root = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView tv = (TextView) root.getChildAt(i);
            if (i == viewPager.getCurrentItem()) {
                tv.setTextColor(Color.parseColor(color));
            } else {
                tv.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }
    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (R.id.ivMenu==id){
            drawerLayout.openDrawer(Gravity.LEFT);
            Helper.hideKeyboard(this,etValueSearch);
        }
        else if (id==R.id.ivCloseEditSearch){
            // Clears the search text and lets both pages reset their own search state. Both
            // fragments must already exist for these calls to succeed.
            etValueSearch.setText("");
            fragmentHome.CloseEditSearch();
            fragmentThesaurus2.CloseEditSearch();
        }
        else if (R.id.rlBoxTypeType1==id){
            // Saves the chosen type before LoadTypeSearch reads it back from Session, so the boxes
            // always mirror the stored value.
            Session.setSearchType(this,"start");
            LoadTypeSearch();
        }
        else if (R.id.rlBoxTypeType2==id){
            Session.setSearchType(this,"contain");
            LoadTypeSearch();
        }
        else if (R.id.rlBoxTypeType3==id){
            // Toggles on the selected state of ivBoxType3. When it is selected, a click stores
            // "topword" and hides rlHome. Otherwise the click stores "wordday", shows rlHome and
            // asks fragmentHome to load it.
            if (ivBoxType3.isSelected()){
                Session.setScreenHome(this,"topword");
                fragmentHome.rlHome.setVisibility(View.GONE);
                ivBoxType3.setSelected(false);
            }else{
                Session.setScreenHome(this,"wordday");
                fragmentHome.rlHome.setVisibility(View.VISIBLE);
                ivBoxType3.setSelected(true);
                fragmentHome.LoadSrceenHome();
            }

        }
        else if(R.id.ivSetting==id){
            Intent mainIntent =new Intent(this,SettingActivity.class);
            // Request code 4567 is not handled in onActivityResult; changed settings are picked up
            // by onResume instead.
            startActivityForResult(mainIntent,4567);
        }
    }
    /**
     * Set by the first back press and reset 2000 ms later by a posted runnable.
     */
    boolean doubleBackToExitPressedOnce =false;
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and that press does not touch the exit flag.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return;
        }
        // Example: back at t=0 shows the exit toast and sets the flag. Back again at t=1.5 s
        // finishes through super. Back at t=2.5 s would find the flag reset and show the toast
        // again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, getResources().getString(R.string.exit), Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public void CheckVersion(String response) {
        try {
            JSONObject jsonObject =new JSONObject(response);
            // Boolean.parseBoolean gives true only for the text "true" in any letter case, so any
            // other value counts as failure.
            boolean success =Boolean.parseBoolean(jsonObject.getString("success"));
            if (success){
                JSONObject jsonObject1 =jsonObject.getJSONObject("data");
                // update and payment are read as strings and parsed, so they may arrive as numbers
                // or as numeric strings. A non-numeric value throws NumberFormatException, which
                // the JSONException handler does not catch.
                int update =Integer.parseInt(jsonObject1.getString("update"));
                int payment =Integer.parseInt(jsonObject1.getString("payment"));
                String pack =jsonObject1.getString("package");
                // An empty package writes an empty string, which replaces any older stored value
                // instead of keeping it.
                if (!pack.equals("")&&pack.length()>0){
                    Session.setFirstLoadPackage(this,pack);
                }
                else {
                    Session.setFirstLoadPackage(this,"");
                }
                // An update value of 1 opens the confirmation popup with request code 456, and its
                // OK result is handled in onActivityResult.
                if (update==1){
                    Intent intent =new Intent(this, ConfirmNotification2Activity.class);
                    intent.putExtra("TITLE", getResources().getString(R.string.notification));
                    intent.putExtra("DESCRIPTION", getResources().getString(R.string.update_version));
                    intent.putExtra("BTN_OK", getResources().getString(R.string.confirm));
                    intent.putExtra("TYPE","");
                    startActivityForResult(intent,456);
                }
                // A payment value of 1 sets the Session flag true and any other number sets it
                // false, so each successful check refreshes the flag.
                if (payment==1){
                    Session.setPTTT(this,true);
                }else{
                    Session.setPTTT(this,false);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ResultSearchWord(ArrayList<Word> list) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // OK on the update prompt (request 456, result 1456, STATUS "OK") opens the store listing.
        if (requestCode == 456 && resultCode == 1456) {
            if (data.getStringExtra("STATUS").equals("OK")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        }
    }
    private void ReceiveFirebase() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            if (getIntent().getExtras() != null) {
                String type = mIntent.getStringExtra("type");
                if (type != null) {
                    if (type.equalsIgnoreCase("wordday")) {
                    }

                }
            }
        }
    }
}
