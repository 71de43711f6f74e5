/*
 * Lists writing entries in a RecyclerView and opens a detail screen for a tapped entry. onCreate
 * binds the views, creates a WritingPresenter with this activity as both context and view, and
 * tints the bars from the saved theme. It then asks the presenter for entries with an empty search
 * string. A successful result goes to the presenter's ResultSearchWord, while the no-network
 * callback leaves the screen as it is. A footer ad banner is added last.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.WritingAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Writing;
import dictionary.ofamerican.english_premium.presenter.WritingPresenter;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class WritingActivity extends MyActivity implements View.OnClickListener, FragmentWritingView
{
    RelativeLayout rlTopBar, rlWrapper, rlContent, rlResult;
    TextView tvNotification;

    ImageView ivClose;
    WritingPresenter writingPresenter = null;
    WritingAdapter writingAdapter = null;
    public RecyclerView recyclerList;
    /**
     * Each non-empty result replaces this list rather than appending to it.
     */
    ArrayList<Writing> list = new ArrayList<>();
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing);
        InitId();
        // The presenter must exist before SearchWord is called just below, and InitId runs first
        // so the result views are already bound.
        writingPresenter = new WritingPresenter(WritingActivity.this, WritingActivity.this);
        SetColorStatusBar();
        writingPresenter.SearchWord("", new LoadCallBackListenerOut<ArrayList<Writing>>() {
            @Override
            public void onSuccess(ArrayList<Writing> writings) {
                writingPresenter.ResultSearchWord(writings);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Writing> writings) {

            }
        });

        new BaseSettup(this).SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void InitId() {
        rlTopBar = findViewById(R.id.rlTopBar);
        ivClose = findViewById(R.id.ivClose);
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        recyclerList = findViewById(R.id.recyclerList);
        rlResult = findViewById(R.id.rlResult);
        tvNotification = findViewById(R.id.tvNotification);

        ivClose.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws if the stored colour string is malformed. The status bar is tinted
     * only on Lollipop and later, while the top bar is tinted on every version.
     */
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

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivClose) {
            finish();
        }
    }

    /**
     * A non-empty list replaces the stored list, and a new layout manager and adapter are built on
     * each call. An empty list hides the result area and shows "No results", leaving the
     * previously stored list untouched.
     */
    @Override
    public void ResultSearchWord(final ArrayList<Writing> list) {
        if (list.size() > 0) {
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(WritingActivity.this);
            recyclerList.setLayoutManager(mLayoutManager);
            writingAdapter = new WritingAdapter(WritingActivity.this, this.list, new WritingAdapter.WritingAdapterListener() {
                @Override
                public void click_item(Writing writing, int position) {
                    // A tap starts WritingDetailActivity with the tapped entry under "WRITING" and
                    // a slide-left transition.
                    Intent intent = new Intent(WritingActivity.this, WritingDetailActivity.class);
                    intent.putExtra("WRITING", writing);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(writingAdapter);
        }else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }
}
