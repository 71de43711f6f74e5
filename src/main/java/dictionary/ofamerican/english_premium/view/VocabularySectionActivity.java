/*
 * Shows the sections of one vocabulary topic as an expandable list, each section grouped with its
 * exponents. onCreate binds the views, tints the bars, reads the VocabularyTopic from
 * "VOCABULARY_TOPIC" and titles the screen with its word. LoadData then fetches the topic's
 * sections. For each section it fetches the exponents and wraps them in a Recipe with a numbered
 * title. All Recipes go into one shared list, which RecipeAdapter and the expand/collapse listener
 * both use. Unlike the other screens, this class extends AppCompatActivity directly.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.crimeparent.Recipe;
import dictionary.ofamerican.english_premium.crimeparent.RecipeAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.VocabularyTopicInterator;
import dictionary.ofamerican.english_premium.model.entity.VocabularyExponent;
import dictionary.ofamerican.english_premium.model.entity.VocabularySection;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class VocabularySectionActivity extends AppCompatActivity implements View.OnClickListener{
    ImageView ivClose ;
    VocabularyTopic vocabularyTopic = null ;
    ProgressBar progressBar ;
    RecyclerView recyclerList ;
    private RecipeAdapter mAdapter ;
    RelativeLayout rlWrapper , rlContent , rlTopBar ;
    VocabularyTopicInterator vocabularyTopicInterator = null ;
    TextView tvTitle ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vocabulary_section);
        InitId();
        // Runs after InitId because it tints rlTopBar.
        SetColorStatusBar();

        vocabularyTopicInterator = new VocabularyTopicInterator(this);
        // Callers must pass a VocabularyTopic under this key; getWord is called on it without a
        // check.
        vocabularyTopic = (VocabularyTopic)getIntent().getSerializableExtra("VOCABULARY_TOPIC");
        tvTitle.setText(vocabularyTopic.getWord());
        LoadData();
        // The banner goes into rlWrapper and rlContent, which InitId bound.
        BaseSettup baseSettup = new BaseSettup(this);
        baseSettup.SetAdsBannerFooter(getResources().getString(R.string.ads_1) , rlWrapper , rlContent);
    }

    private void InitId() {
        ivClose = (ImageView)findViewById(R.id.ivClose);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        rlWrapper = (RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
        rlTopBar = (RelativeLayout)findViewById(R.id.rlTopBar);
        tvTitle = (TextView)findViewById(R.id.tvTitle);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivClose : finish(); break ;
        }
    }

    /**
     * Color.parseColor must accept the stored theme string or it throws. The status bar is tinted
     * only from Lollipop on, after system-bar drawing is enabled and translucency cleared, and the
     * top bar on every version.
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

    private void LoadData()
    {
        // A raw list of Recipe objects, filled by the inner exponent callbacks and passed to
        // RecipeAdapter. Entries go in the order those callbacks run, and a section whose exponent
        // request reports no network adds no entry.
        final ArrayList recipes = new ArrayList();
        vocabularyTopicInterator.GetListVocabularySection(vocabularyTopic, new LoadCallBackListenerOut<ArrayList<VocabularySection>>() {
            @Override
            public void onSuccess(final ArrayList<VocabularySection> object) {
                for(int i = 0 ; i < object.size() ; i++)
                {
                    // The loop index is copied into a final local, so that the inner anonymous
                    // callback can capture it for numbering and for picking the section title.
                    final int finalI = i ;
                    vocabularyTopicInterator.GetListVocabularyExponent(object.get(i), new LoadCallBackListenerOut<ArrayList<VocabularyExponent>>() {
                        @Override
                        public void onSuccess(ArrayList<VocabularyExponent> object2) {
                            // The title is the 1-based section number, a period and a space, then
                            // the section title. The last flag is true only for the first section:
                            // index 0 gives prefix "1. " and true, and index 2 gives "3. " and
                            // false.
                            Recipe recipe = new Recipe((finalI +1) + ". "+ object.get(finalI).getTitle(), (object2), finalI == 0);
                            recipes.add(recipe);
                        }
                        @Override
                        public void onErrorNoNetwork(ArrayList<VocabularyExponent> object) {
                        }
                    });
                }
                // The child-click callback is empty, so tapping an exponent row has no effect
                // here.
                mAdapter = new RecipeAdapter(VocabularySectionActivity.this, recipes, new RecipeAdapter.RecipeAdapterListener() {
                    @Override
                    public void click_child_item(VocabularyExponent vocabularyExponent, int parent_position, int position) {
                    }
                });
                // Both callbacks use the position to index into recipes and read that Recipe's
                // name.
                mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
                    @UiThread
                    @Override
                    public void onParentExpanded(int position) {
                        Recipe expandedRecipe = (Recipe) recipes.get(position);
                        String recipeName = expandedRecipe.getName();
                    }
                    @UiThread
                    @Override
                    public void onParentCollapsed(int position) {
                        Recipe collapsedRecipe = (Recipe) recipes.get(position);
                        String recipeName = collapsedRecipe.getName();
                    }
                });
                // The adapter is attached before the layout manager; the RecyclerView lays out
                // items once both are present.
                recyclerList.setAdapter(mAdapter);
                recyclerList.setLayoutManager(new LinearLayoutManager(VocabularySectionActivity.this));
            }

            // With no network for the section list, no adapter is attached and the list stays
            // empty.
            @Override
            public void onErrorNoNetwork(ArrayList<VocabularySection> object) {

            }
        });
    }

}
