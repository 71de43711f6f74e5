/*
 * Lists saved record entries in a RecyclerView, with a right-side drawer menu and a top bar
 * coloured from the saved theme. onCreate wires the views, calls DeleteGhiAmByStatus(0) on the
 * word-detail helper, sets up the drawer fragment and then asks wordInterator for the records. A
 * non-empty result fills the list through a RecordAdapter whose remove callback deletes the record
 * through the helper and drops it from the adapter. An empty result shows "No result" instead. The
 * more icon opens the drawer, the back key closes it before leaving, and the close icon finishes
 * the activity.
 */
package dictionary.ofamerican.english_premium.view;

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
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.RecordAdapter;
import dictionary.ofamerican.english_premium.menu.MenuMoreAppDrawnerFragment;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.WordInterator;
import dictionary.ofamerican.english_premium.model.entity.Record;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class RecordActivity extends MyActivity implements View.OnClickListener {

    ImageView ivClose, ivMore;
    public RecyclerView recyclerList;
    ProgressBar progressBar;

    RelativeLayout rlTopBar;

    TextView tvNotification;

    WordDetailInterator wordDetailInterator;

    WordInterator wordInterator;

    RecordAdapter recordAdapter;


    Toolbar toolbar;

    DrawerLayout drawerLayout = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        // initID must run first, because SetColorStatusBar paints rlTopBar and the drawer setup
        // below reads drawerLayout.
        initID();
        SetColorStatusBar();
        wordInterator = new WordInterator(this);
        wordDetailInterator = new WordDetailInterator(this);


        // This call is issued before the record list is requested below.
        wordDetailInterator.DeleteGhiAmByStatus(0);

        // The drawer fragment is declared in the activity layout. If it is not found, the cast
        // yields null and setUp throws NullPointerException.
        MenuMoreAppDrawnerFragment drawerFragment
                = (MenuMoreAppDrawnerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(
                R.id.fragment_navigation_drawer,
                drawerLayout,
                toolbar);

        wordInterator.GetListRecord(new LoadCallBackListenerOut<ArrayList<Record>>() {
            @Override
            public void onSuccess(ArrayList<Record> recordList) {

                // A list of size zero takes the else branch, which hides the RecyclerView and
                // shows the notification text instead.
                if (recordList.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(RecordActivity.this);
                    recyclerList.setLayoutManager(linearLayoutManager);
                    // The remove callback deletes the stored record first, then removes it from
                    // the adapter so its row disappears, then shows a toast. The position argument
                    // is not used.
                    recordAdapter = new RecordAdapter(RecordActivity.this, recordList, new RecordAdapter.Listener() {
                        @Override
                        public void click_remove(Record record, int position) {

                            wordDetailInterator.DeleteGhiAmById(record);

                            recordAdapter.remove(record);


                            Toast.makeText(RecordActivity.this, "Remove file record success", Toast.LENGTH_SHORT).show();

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(recordAdapter);

                } else {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);

                }
            }

            // The no-network callback leaves the views as they were, so neither the list nor the
            // message is shown.
            @Override
            public void onErrorNoNetwork(ArrayList<Record> recordList) {

            }
        });
    }


    private void SetColorStatusBar() {
        String colorTheme = Session.getColorTheme(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(colorTheme));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(colorTheme));

    }

    private void initID() {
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
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ivClose == id) {
            finish();
        } else if (R.id.ivMore == id) {

            // The drawer opens from the right edge, the same gravity onBackPressed checks.
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }
    /**
     * Back closes an open right drawer first, and only falls through to the default handling,
     * which finishes the activity, when the drawer is closed. drawer_layout is looked up again
     * here, and it is the same view held in drawerLayout.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout dl = (DrawerLayout)findViewById(R.id.drawer_layout);

        if (dl.isDrawerOpen(Gravity.RIGHT)) {
            dl.closeDrawer(Gravity.RIGHT);

        } else {
            super.onBackPressed();
        }

    }

}
