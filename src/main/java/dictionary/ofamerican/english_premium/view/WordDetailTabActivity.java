/*
 * Pages through a list of words in two tabs, Longman and Oxford, each a fragment held by a
 * ViewPager under a PagerSlidingTabStrip. onCreate reads the list and starting index from the
 * "WORD" bundle, builds the pager, colours the tabs and status bar from the saved theme, and sets
 * the Prev/Next buttons for the starting position. Prev and Next change the index field of both
 * fragments in step and ask each to reload. They then refresh the buttons from the Longman
 * fragment's index and list, dimming and disabling a button at either end of the list.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.MyFragmentActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.List;

public class WordDetailTabActivity extends MyFragmentActivity implements View.OnClickListener
{
    public RelativeLayout rlWrapper, rlContent, rlTopBar;
    TextView tvNotification, tvPrev, tvNext;
    public RelativeLayout rlPrev, rlNext;
    /**
     * This is the starting position taken from the bundle. onClick moves only the fragments' own
     * index fields, so this value is not updated afterwards.
     */
    public int index = 0;
    Word word;
    public static WordDetailTabActivity instance = null;
    public static WordDetailTabActivity getInstance() {
        return instance;
    }
    /**
     * Both fragments are kept in fields so onClick and LoadButonNextPrev can reach their index,
     * list and LoadContent directly.
     */
    public FragmentDetailLongman fragmentDetailLongman;
    public FragmentDetailOxford fragmentDetailOxford;
    public ArrayList<Word> list;
    public ImageView ivClose, ivMore, ivPrev, ivNext;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_tab);
        InitId();
        Bundle bundle = getIntent().getBundleExtra("WORD");
        // The bundle must hold an ArrayList<Word> under "objects" and an int under "index". The
        // index must lie inside the list, or list.get throws IndexOutOfBoundsException.
        list = (ArrayList<Word>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        word = list.get(index);
        tabs.setShouldExpand(true);
        setupViewPager(viewPager);
        // Attaching the strip must come after setupViewPager gives the pager its adapter, and
        // before SetColorTab, which reads the strip's tab views.
        tabs.setViewPager(viewPager);
        SetColorTab();
        SetColorStatusBar();
        FirstLoadButonNextPrev();
    }

    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        viewPager = findViewById(R.id.viewPager);
        tabs = findViewById(R.id.tabs);
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        rlPrev = findViewById(R.id.rlPrev);
        rlNext = findViewById(R.id.rlNext);
        ivPrev = findViewById(R.id.ivPrev);
        tvPrev = findViewById(R.id.tvPrev);
        ivNext = findViewById(R.id.ivNext);
        tvNext = findViewById(R.id.tvNext);

        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
    }

    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        fragmentDetailLongman = new FragmentDetailLongman();
        fragmentDetailOxford = new FragmentDetailOxford();
        adapter.addFragment(fragmentDetailLongman, "Longman");
        adapter.addFragment(fragmentDetailOxford, "Oxford");
        // A limit of 2 with only two pages keeps both fragments alive off screen, so Prev/Next can
        // reload both even while one tab is hidden.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
    }

    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Shows the selected tab's title in the theme colour and the others in black. This happens on
     * each page change, and once now for page 0, where the pager starts. It assumes the strip's
     * first child is a LinearLayout whose children are all TextViews, since the casts throw
     * otherwise.
     */
    private void SetColorTab() {
        final String color = Session.getColorTheme(this);
        tabs.setIndicatorColor(Color.parseColor(color));
        tabs.setIndicatorHeight(6);
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                LinearLayout mTabsLinearLayout = ((LinearLayout)tabs.getChildAt(0));
                for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
                    TextView tabView = (TextView)mTabsLinearLayout.getChildAt(i);
                    if(i == position) {
                        tabView.setTextColor(Color.parseColor(color));
                    }else {
                        tabView.setTextColor(getResources().getColor(R.color.colorBlack));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        LinearLayout mTabsLinearLayout = ((LinearLayout)tabs.getChildAt(0));
        for (int i = 0; i < mTabsLinearLayout.getChildCount(); i++) {
            TextView tabView = (TextView)mTabsLinearLayout.getChildAt(i);
            if(i == 0) {
                tabView.setTextColor(Color.parseColor(color));
            }else {
                tabView.setTextColor(getResources().getColor(R.color.colorBlack));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }else if (v.getId() == R.id.rlPrev) {
            // Both fragments move together so the two tabs stay on the same word. LoadContent("",
            // "") then asks each to reload.
            fragmentDetailLongman.index--;
            fragmentDetailOxford.index--;
            fragmentDetailLongman.LoadContent("", "");
            fragmentDetailOxford.LoadContent("", "");
            // Refreshing after the move disables Prev once the index reaches 0 and re-enables
            // Next.
            LoadButonNextPrev();

        }else if (v.getId() == R.id.rlNext) {
            fragmentDetailLongman.index++;
            fragmentDetailOxford.index++;
            fragmentDetailLongman.LoadContent("", "");
            fragmentDetailOxford.LoadContent("", "");
            LoadButonNextPrev();
        }
    }

    /**
     * Reads the position and list size from the Longman fragment, relying on onClick keeping both
     * fragments' indexes equal. For example, with 3 words, index 2 dims Next and enables Prev,
     * index 0 does the reverse and index 1 enables both. A one-word list dims both buttons.
     */
    public void LoadButonNextPrev() {
        if(fragmentDetailLongman.index == fragmentDetailLongman.list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        }else if(fragmentDetailLongman.index < fragmentDetailLongman.list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        if(fragmentDetailLongman.index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        }else if(fragmentDetailLongman.index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }
    }

    /**
     * Applies the same rules as LoadButonNextPrev, but uses the activity's own index and list set
     * in onCreate, so it needs nothing from the fragments.
     */
    public void FirstLoadButonNextPrev() {
        if(index == list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#c9c7c7"));
            ivNext.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(false);
        }else if(index < list.size() - 1) {
            tvNext.setTextColor(Color.parseColor("#ffffff"));
            ivNext.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlNext.setClickable(true);
        }

        if(index == 0) {
            tvPrev.setTextColor(Color.parseColor("#c9c7c7"));
            ivPrev.setColorFilter(Color.parseColor("#c9c7c7"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(false);
        }else if(index > 0) {
            tvPrev.setTextColor(Color.parseColor("#ffffff"));
            ivPrev.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.MULTIPLY);
            rlPrev.setClickable(true);
        }
    }

    /**
     * Keeps fragments and tab titles in two parallel lists filled by addFragment, so the title at
     * a position names the fragment at that position. The order of the add calls decides the tab
     * order.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * FragmentPagerAdapter calls this only when its FragmentManager has no fragment for the
         * position yet, and it returns the instance added through addFragment.
         */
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
}
