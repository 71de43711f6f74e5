/*
 * Hosts two pager tabs, Content and Audio, plus a popup filter that narrows both at once. onCreate
 * binds the views and tints the bars with the session theme. It then builds the pager from a
 * FragmentDownloadContent and a FragmentDownloadMp3 and attaches the PagerSlidingTabStrip. The
 * filter value lives in type_filter as "all", "success" or "default"; the popup preselects the
 * matching radio button, and each change calls LoadItem with that value on both fragments. A
 * static instance field exposes the most recently created activity.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.myfragment.FragmentDownloadContent;
import dictionary.ofamerican.english_premium.myfragment.FragmentDownloadMp3;
import dictionary.ofamerican.english_premium.utils.MyFragmentActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.List;

public class DownloadManagerFragment extends MyFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    RelativeLayout rlWrapper,rlContent,rlTopBar;
    ImageView ivClose,ivFilter;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;

    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    public FragmentDownloadContent fragmentDownloadContent ;
    public FragmentDownloadMp3 fragmentDownloadMp3;

    /**
     * The decor view's root, bound in onCreate; applyDim and clearDim receive it around the filter
     * popup.
     */
    public ViewGroup root=null;
    /**
     * Set in onCreate and never cleared here. getInstance therefore returns null before the first
     * onCreate, and afterwards the last created instance, even after it has finished.
     */
    public static DownloadManagerFragment instance = null;
    /**
     * Current filter. It starts at "all" and only onCheckedChanged changes it, so the choice
     * carries over between popup openings.
     */
    String type_filter = "all";
    /**
     * Replaced with a new PopupWindow each time the filter icon is tapped.
     */
    PopupWindow popup_filter_item = null;

    public static DownloadManagerFragment getInstance() {
        return instance;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager);
        root = (ViewGroup) getWindow().getDecorView().getRootView();
        instance=this;
        initID();
        SetColorStatusBar();
        // setupViewPager must run before tabs.setViewPager, which needs the adapter. SetColorTab
        // must come after it, since it reads the tab views the strip creates.
        tabs.setShouldExpand(true);
        setupViewPager(viewPager);
        tabs.setViewPager(viewPager);
        SetColorTab();
    }

    private void SetColorStatusBar(){
        String color= Session.getColorTheme(DownloadManagerFragment.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private  void initID(){
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        ivClose = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        tvNotification = (TextView)findViewById(R.id.tvNotification);
        rlTopBar=(RelativeLayout)findViewById(R.id.rlTopBar);
        ivFilter=(ImageView)findViewById(R.id.ivFilter);
        viewPager =(ViewPager) findViewById(R.id.viewpager);
        tabs =(PagerSlidingTabStrip) findViewById(R.id.tabs);
        ivClose.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivFilter:
                // Dims the root with 0.7f first. The popup's dismiss listener undoes this with
                // clearDim, so every way of closing the popup must go through dismiss.
                applyDim(root,0.7f);
                ShowPupopFilter(ivFilter);
                break;
        }
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentDownloadContent=new FragmentDownloadContent();
        fragmentDownloadMp3=new FragmentDownloadMp3();
        adapter.addFragment(fragmentDownloadContent,"Content");
        adapter.addFragment(fragmentDownloadMp3,"Audio");
        // A limit of 3 is above the two pages, so both pages are kept alive and LoadItem can reach
        // either one whichever tab is visible.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        // After a recreation the pager shows the fragments the manager restored, not the new ones
        // above, so the fields take the ones the adapter hands back.
        adapter.startUpdate(viewPager);
        fragmentDownloadContent = (FragmentDownloadContent) adapter.instantiateItem(viewPager, 0);
        fragmentDownloadMp3 = (FragmentDownloadMp3) adapter.instantiateItem(viewPager, 1);
        adapter.finishUpdate(viewPager);
    }

    /**
     * Holds fragments and titles in two parallel lists indexed by page position. addFragment is
     * the only way to grow them and keeps them the same length, so getPageTitle stays in range for
     * any position below getCount.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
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


    /**
     * Colours the indicator and the first tab's text with the theme colour and the other tabs'
     * text black. It casts the strip's first child to LinearLayout and each tab to TextView, so it
     * depends on the strip's default text tabs. The page change listener is empty, so these text
     * colours stay as set here when the user switches tabs.
     */
    private void SetColorTab() {
        final String color = Session.getColorTheme(DownloadManagerFragment.this);
        tabs.setIndicatorColor(Color.parseColor(color));
        tabs.setIndicatorHeight(6);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tabView = (TextView) tabStrip.getChildAt(i);
            if (i == 0) {
                tabView.setTextColor(Color.parseColor(color));
            } else {
                tabView.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    //=============================Filter=========================================
    RadioGroup radioGroupFilter;
    RadioButton radioButtonAll,radioButtonCompleted,radioButtonNotCompleted;
    /**
     * Reads the group's checked id rather than the id argument. With nothing checked (-1), no
     * branch matches and type_filter and the lists are left as they were. Example: choosing
     * Completed sets type_filter to "success" and calls LoadItem("success") on the Content and
     * Audio fragments.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        int index = radioGroup.getCheckedRadioButtonId();
        if(index  == R.id.radioButtonAll){
            type_filter = "all";
            fragmentDownloadContent.LoadItem("all");
            fragmentDownloadMp3.LoadItem("all");
        }else if(index  == R.id.radioButtonCompleted){
            type_filter = "success";
            fragmentDownloadContent.LoadItem("success");
            fragmentDownloadMp3.LoadItem("success");
        }else if(index ==R.id.radioButtonNotCompleted){
            type_filter = "default";
            fragmentDownloadContent.LoadItem("default");
            fragmentDownloadMp3.LoadItem("default");
        }
    }
    private void ShowPupopFilter(View v){
        View view=getLayoutInflater().inflate(R.layout.popup_download_fillter,null);
        radioGroupFilter = (RadioGroup)view.findViewById(R.id.radioGroupFilter);
        radioButtonAll = (RadioButton) view.findViewById(R.id.radioButtonAll);
        radioButtonCompleted = (RadioButton)view.findViewById(R.id.radioButtonCompleted);
        radioButtonNotCompleted = (RadioButton)view.findViewById(R.id.radioButtonNotCompleted);
        // The listener is attached before the matching button is checked, so opening the popup can
        // itself fire onCheckedChanged and reload both lists with the current filter.
        radioGroupFilter.setOnCheckedChangeListener(this);
        // Maps type_filter back to its radio button; any other value leaves no button checked by
        // this code.
        switch (type_filter){
            case "all":
                radioButtonAll.setChecked(true);
                break;
            case "success":
                radioButtonCompleted.setChecked(true);
                break;
            case "default":
                radioButtonNotCompleted.setChecked(true);
                break;
        }
        popup_filter_item = new PopupWindow(DownloadManagerFragment.this);
        popup_filter_item.setContentView(view);
        popup_filter_item.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
            @Override
            public void onDismiss() {
                clearDim(root);
            }
        });

        popup_filter_item.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup_filter_item.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // Outside touches, focus and a non-null background let a tap outside or Back dismiss the
        // popup, which runs clearDim.
        popup_filter_item.setOutsideTouchable(true);
        popup_filter_item.setFocusable(true);
        popup_filter_item.setBackgroundDrawable(new BitmapDrawable());
        // Anchored below the filter icon passed in as v.
        popup_filter_item.showAsDropDown(v);
    }
}
