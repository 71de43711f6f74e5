/*
 * Shows the list of vocabulary topics and implements FragmentThesaurusView, so a
 * ThesaurusPresenter can drive it. onCreate binds the views, tints the bars and asks the presenter
 * to search. The success result is handed back to the presenter's ResultSearchWord, and this
 * class's ResultSearchWord decides between the list and a "No results" message. Tapping a topic
 * opens VocabularySectionActivity with a slide animation. ResultSearchWord2 does nothing on this
 * screen, and the close icon finishes it.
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
import dictionary.ofamerican.english_premium.adapter.ThesaurusAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.presenter.ThesaurusPresenter;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class VocabularyActivity extends MyActivity implements View.OnClickListener, FragmentThesaurusView {
    ImageView ivClose;
    public RecyclerView recyclerList;
    RelativeLayout rlTopBar, rlResult;
    TextView tvNotification;
    /**
     * Built in onCreate only after InitId and SetColorStatusBar, with this activity passed in both
     * arguments.
     */
    ThesaurusPresenter thesaurusPresenter = null;
    ThesaurusAdapter thesaurusAdapter = null;
    RelativeLayout rlWrapper, rlContent;
    ProgressBar progressBar;
    /**
     * Replaced by the result only when the result is non-empty; an empty result leaves the
     * previous contents.
     */
    ArrayList<VocabularyTopic> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary);
        InitId();
        SetColorStatusBar();
        thesaurusPresenter = new ThesaurusPresenter(this, this);
        // Only onSuccess acts; with no network the screen keeps the layout's initial visibility,
        // and no message is shown.
        thesaurusPresenter.SearchWord("", new LoadCallBackListenerOut<ArrayList<VocabularyTopic>>() {
            @Override
            public void onSuccess(ArrayList<VocabularyTopic> object) {
                thesaurusPresenter.ResultSearchWord(object);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<VocabularyTopic> object) {

            }
        });

        //set banner
        BaseSettup baseSettup = new BaseSettup(this);
        // Places the footer banner inside rlWrapper and rlContent, which InitId must already have
        // bound.
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void InitId() {
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        recyclerList = (RecyclerView) findViewById(R.id.recyclerList);
        rlResult = (RelativeLayout) findViewById(R.id.rlResult);
        tvNotification = (TextView) findViewById(R.id.tvNotification);
        ivClose.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws on a theme string it cannot parse. The status bar is recolored only
     * on Lollipop and later, where the flags are set so that the color shows, and the top bar is
     * recolored on every version.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                finish();
                break;
        }
    }

    @Override
    public void ResultSearchWord(ArrayList<VocabularyTopic> list) {
        // A non-empty list shows rlResult and the RecyclerView and hides the notification; an
        // empty one does the reverse and sets "No results".
        if (list.size() > 0) {
            // The field is assigned before the adapter is built, and the adapter is given
            // this.list, so both refer to the same list object.
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            // A new layout manager and adapter are created each time results arrive.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerList.setLayoutManager(layoutManager);
            thesaurusAdapter = new ThesaurusAdapter(this, this.list, new ThesaurusAdapter.ThesaurusAdapterListener() {
                @Override
                public void click_item(VocabularyTopic thesaurus, int position) {
                    Intent i = new Intent(VocabularyActivity.this, VocabularySectionActivity.class);
                    // The tapped VocabularyTopic travels as a Serializable extra under
                    // "VOCABULARY_TOPIC", the key VocabularySectionActivity reads.
                    i.putExtra("VOCABULARY_TOPIC", thesaurus);
                    startActivity(i);
                    // overridePendingTransition is called right after startActivity so that the
                    // slide animation applies to this transition.
                    overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(thesaurusAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    public void ResultSearchWord2(ArrayList<Thesaurus> list) {

    }
}
