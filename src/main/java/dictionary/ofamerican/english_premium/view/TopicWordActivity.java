/*
 * Shows the words of one topic as a tappable list, with a right-side drawer menu and a footer
 * banner. onCreate binds the views, tints the bars from the theme color, wires the drawer fragment
 * and reads the Topic passed under the extra "TOPIC". It then asks WordInterator for that topic's
 * words. A non-empty result fills the RecyclerView through a SearchWordAdapter, and an empty one
 * shows "No result" instead. Tapping a word opens WordDetailActivity with the whole list and the
 * tapped position. The close icon finishes the screen, the more icon opens the drawer, and the
 * back key closes an open drawer before leaving.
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
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class TopicWordActivity extends MyActivity implements View.OnClickListener{

    ImageView ivClose ;
    public RecyclerView recyclerList ;
    ProgressBar progressBar ;
    TextView tvNotification ;
    ImageView ivMore ;
    DrawerLayout drawerLayout = null ;
    Toolbar toolbar ;
    ArrayList<Word>list = new ArrayList<>();
    SearchWordAdapter searchWordAdapter ;
    WordInterator wordInterator ;
    RelativeLayout rlWrapper , rlContent , rlTopBar ;
    Topic topic = null ;
    TextView tvTitle ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_word);
        // initID must run first, because SetColorStatusBar, the drawer setup and the title all use
        // the view fields it assigns.
        initID();
        SetColorStatusBar();
        wordInterator = new WordInterator(this);

        /*set up drawer*/
        MenuMoreAppDrawnerFragment drawerFragment = (MenuMoreAppDrawnerFragment)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // The layout must contain the drawer fragment, because the result of findFragmentById is
        // cast and used directly.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawerLayout, toolbar);

        //get data topic
        topic = (Topic)getIntent().getSerializableExtra("TOPIC") ;
        tvTitle.setText("Topic "+topic.getName());
        // Only onSuccess changes the screen; the no-network callback is empty, so the views keep
        // the state the layout gave them.
        wordInterator.GetListWordTopic(topic, new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> object) {
                // The list and the notification text swap visibility, so exactly one of them shows
                // for a loaded result.
                if(object.size() > 0)
                {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(TopicWordActivity.this);
                    recyclerList.setLayoutManager(layoutManager);
                    // Of the adapter's four callbacks, only click_item acts; the pronunciation,
                    // like and filter callbacks do nothing here.
                    searchWordAdapter = new SearchWordAdapter(TopicWordActivity.this, object, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_phatam(Word word, int position) {}

                        @Override
                        public void check_filter(int position) {

                        }

                        @Override
                        public void click_like(Word word, int position) {}

                        @Override
                        public void click_item(Word word, int position) {
                            Intent i = new Intent(TopicWordActivity.this , WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The detail screen gets the full word list, the tapped index, the
                            // type string "topic" and the topic, all in one Bundle under the extra
                            // "WORD"; tapping the third row sends index 2.
                            bundle.putSerializable("objects" , object);
                            bundle.putInt("index" , position);
                            bundle.putString("type" , "topic");
                            bundle.putSerializable("topic" , topic);
                            i.putExtra("WORD" , bundle);
                            startActivity(i);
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
            public void onErrorNoNetwork(ArrayList<Word> object) {

            }
        });

        //set banner
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1) , rlWrapper , rlContent);

    }

    /**
     * Reads the stored theme color string, which Color.parseColor must be able to parse or it
     * throws IllegalArgumentException. The status bar is tinted only on Lollipop and later, where
     * setStatusBarColor exists, and it takes effect only with system-bar drawing on and
     * translucency cleared. The top bar is tinted on every version.
     */
    private void SetColorStatusBar() {
        String colorTheme = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));
    }

    private void initID() {
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        ivClose = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        tvNotification = (TextView)findViewById(R.id.tvNotification);
        ivMore = (ImageView)findViewById(R.id.ivMore);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        rlTopBar = (RelativeLayout)findViewById(R.id.rlTopBar);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        // Both icons route to onClick, which tells them apart by view id.
        ivClose.setOnClickListener(this); ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivClose :
                finish();
                break;
            case R.id.ivMore :
               // Gravity.RIGHT has to match the side the drawer is attached to in the layout, or
               // openDrawer finds no drawer there.
               drawerLayout.openDrawer(Gravity.RIGHT);
                break ;
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up the same drawer_layout view that initID stored in drawerLayout.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press; only with the drawer closed does the default
        // back handling run.
        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
