/*
 * Shows the favourite words saved for the current language setting as a list, with a right-side
 * drawer menu and a footer ad banner. onCreate binds the views first, then colours the bars, then
 * asks WordInterator for the favourites. The result arrives in a callback, which either builds a
 * SearchWordAdapter over it or shows a "No result" message. Tapping a row opens WordDetailActivity
 * with the whole result list and the tapped index. The close button finishes the activity, the
 * more button opens the drawer, and the back key closes an open drawer before leaving.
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

public class FavouriteWordActivity extends MyActivity implements View.OnClickListener
{
    ProgressBar progressBar;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    RelativeLayout rlTopBar;
    ImageView ivClose;
    ImageView ivMore;
    TextView tvNotification;
    public RecyclerView recyclerList;
    /**
     * Filled in initID. onClick opens this drawer, and onBackPressed looks the same view up again
     * by id.
     */
    DrawerLayout drawerLayout = null;
    /**
     * Created in onCreate once the views are bound, and used only for the favourites query.
     */
    WordInterator wordInterator;
    SearchWordAdapter searchWordAdapter;
    Toolbar toolbar;
    ArrayList<Word> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite_word);
        // Must run before SetColorStatusBar, which sets rlTopBar's background; rlTopBar stays null
        // until it is found here.
        initID();
        SetColorStatusBar();
        wordInterator = new WordInterator(FavouriteWordActivity.this);

        // The cast expects the layout to hold a MenuMoreAppDrawnerFragment under this id. setUp
        // receives the drawer found in initID together with the toolbar field.
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        // The language choice stored in Session decides which favourites are fetched. The list
        // comes back through onSuccess, not as a return value, so all list setup happens inside
        // the callback.
        wordInterator.GetListFavourite(Session.getLangSwitch(this), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result)
            {
                // A non-empty result shows the list and hides the message; an empty one does the
                // opposite in the else branch.
                if (result.size()>0)
                {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(FavouriteWordActivity.this);
                    recyclerList.setLayoutManager(mLayoutManager);
                    searchWordAdapter = new SearchWordAdapter(FavouriteWordActivity.this, result, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word word, int index)
                        {
                            Intent intent = new Intent(FavouriteWordActivity.this, WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The whole result list goes under "objects" and the adapter's index
                            // under "index", so the detail screen gets the tapped word and its
                            // neighbours.
                            bundle.putSerializable("objects", result);
                            bundle.putInt("index",index);
                            bundle.putString("type","");
                            // The bundle is nested under the single extra key "WORD", so the
                            // receiver has to read that bundle before it reads "objects" or
                            // "index".
                            intent.putExtra("WORD", bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void click_like(Word word, int index)
                        {
                        }

                        @Override
                        public void click_phatam(Word word, int index)
                        {

                        }

                        @Override
                        public void check_filter(int size)
                        {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                }
                else
                {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }

            }

            // When there is no network, the view keeps whatever it showed before.
            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });
        // The banner is placed using rlWrapper and rlContent, so it depends on initID having run.
        BaseSettup baseSettup =new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1),rlWrapper,rlContent);
    }
    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme string is not a colour
     * it can parse. The status bar is tinted only on API 21 and up. There
     * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and translucent status cleared for
     * setStatusBarColor to take effect. The top bar gets the same colour on every version.
     */
    private void SetColorStatusBar()
    {
        String colorTheme = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));

    }

    /**
     * Binds the views and registers this activity as the click listener for the close and more
     * buttons, which onClick then tells apart by id.
     */
    private void initID()
    {
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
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
    public void onClick(View v)
    {
        // Ids other than the two buttons fall through and do nothing.
        switch (v.getId())
        {
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivMore:
                // Uses the same Gravity.RIGHT side that onBackPressed checks and closes.
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
        }
    }


    /**
     * When the drawer is open, a back press only closes it and returns early. Otherwise the
     * default handling finishes the activity.
     */
    @Override
    public void onBackPressed()
    {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.RIGHT))
        {
            drawer.closeDrawer(Gravity.RIGHT);
            return;
        }
        super.onBackPressed();
    }


}
