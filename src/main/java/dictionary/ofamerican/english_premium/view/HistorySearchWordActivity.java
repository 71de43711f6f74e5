/*
 * Shows the saved word-search history for the current language switch and opens a word's detail
 * from it. onCreate binds views, colours the status bar and top bar from the theme stored in
 * Session, wires the right-side drawer fragment, loads the history through WordInterator, and adds
 * a footer ad banner. A non-empty history fills the list through SearchWordAdapter; an empty one
 * shows a message. The close button finishes the activity, the more button opens the drawer, and
 * back closes an open drawer before leaving.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordInterator;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class HistorySearchWordActivity extends MyActivity implements View.OnClickListener{
    RelativeLayout rlWrapper, rlContent, rlTopBar;
    ImageView ivClose, ivMore;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;
    SearchWordAdapter searchWordAdapter;
    WordInterator wordInterator;
    Toolbar toolbar;
    DrawerLayout drawerLayout = null;
    ArrayList<Word> list = new ArrayList<Word>();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_search_word);
        // initID must come before SetColorStatusBar and the drawer setup, which read rlTopBar and
        // drawerLayout from it.
        initID();
        SetColorStatusBar();
        wordInterator = new WordInterator(this);
        ((MenuMoreAppDrawnerFragment)getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer)).setUp(
                R.id.fragment_navigation_drawer, drawerLayout, toolbar);
        // History is read for the language chosen by Session.getLangSwitch. A no-network reply is
        // ignored, so nothing is shown or hidden in that case.
        wordInterator.GetListHistory(Session.getLangSwitch(this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> list) {
                if(list.size() > 0){
                    //show list
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(HistorySearchWordActivity.this);
                    recyclerList.setLayoutManager(mLayoutManager);
                    searchWordAdapter = new SearchWordAdapter(HistorySearchWordActivity.this, list, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void check_filter(int number) {

                        }

                        @Override
                        public void click_like(Word word, int index) {

                        }

                        @Override
                        public void click_item(Word word, int index) {
                            // Opens the detail with the whole history list, the tapped index and
                            // an empty type string, bundled under the key WORD.
                            Intent intent = new Intent(HistorySearchWordActivity.this, WordDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("objects",list);
                            b.putInt("index",index);
                            b.putString("type","");
                            intent.putExtra("WORD", b);
                            startActivity(intent);
                        }

                        @Override
                        public void click_phatam(Word word, int index) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                }else{
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> list) {

            }
        });
        BaseSettup baseSettup = new BaseSettup(HistorySearchWordActivity.this);
        // The footer banner uses the ads_1 string and the wrapper and content layouts bound in
        // initID.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }
    /**
     * Reads the theme colour string from Session once and applies it to both bars.
     * Color.parseColor throws IllegalArgumentException if that string is not a colour it can
     * parse.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        // setStatusBarColor exists only from API 21. The window must draw system bar backgrounds
        // and drop the translucent status flag for that colour to show.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        // The top bar is coloured on every API level, including those older than the status bar
        // branch supports.
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }
    private void initID() {
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivMore = (ImageView) findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // ivClose finishes the activity; ivMore opens the drawer from the right edge, the same
        // side the back handler checks.
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Looks the drawer up again instead of using the field; both refer to R.id.drawer_layout.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open right drawer; only when it is closed does the default back
        // action leave the activity.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }

    }
}
