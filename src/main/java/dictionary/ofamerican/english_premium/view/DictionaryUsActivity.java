/*
 * Shows a list of MoreApp entries fetched for the "study" key in a RecyclerView. onCreate looks up
 * the views and tints the status bar and top bar with the session theme colour. It then shows the
 * progress bar and asks MoreAppInterator for the list. On success the callback builds a
 * DictionaryUsAdapter over the result and reveals the list; on the no-network path it hides the
 * progress bar and shows a toast. The close icon finishes the activity.
 */
package dictionary.ofamerican.english_premium.view;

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
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.DictionaryUsAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MoreAppInterator;
import dictionary.ofamerican.english_premium.model.entity.MoreApp;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class DictionaryUsActivity extends MyActivity implements View.OnClickListener {
    ImageView ivClose;
    RelativeLayout rlTopBar;
    ProgressBar progressBar;
    RecyclerView recyclerList;

    /**
     * Stays null until the success callback runs; nothing else in this class creates it.
     */
    DictionaryUsAdapter dictionaryUsAdapter=null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dictionary_us);
        // InitId must come before SetColorStatusBar, which paints rlTopBar and would throw on a
        // null field otherwise.
        InitId();
        SetColorStatusBar();
        // Loading state: the spinner is shown and the list hidden until the callback decides which
        // to reveal.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this);
        recyclerList.setLayoutManager(linearLayoutManager);
        MoreAppInterator.GetListMoreApp(DictionaryUsActivity.this, "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> msg) {
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                dictionaryUsAdapter=new DictionaryUsAdapter(DictionaryUsActivity.this,msg);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(dictionaryUsAdapter);
            }
            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> msg) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(DictionaryUsActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void InitId() {
        ivClose= (ImageView)findViewById(R.id.ivClose);
        progressBar= (ProgressBar)findViewById(R.id.progressBar);
        recyclerList= (RecyclerView) findViewById(R.id.recyclerList);
        rlTopBar=(RelativeLayout)findViewById(R.id.rlTopBar);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivClose:
                finish();
                break;
        }
    }
    /**
     * The colour comes from Session as a string for Color.parseColor, which throws
     * IllegalArgumentException if it cannot parse it. The window flags let the status bar take a
     * colour and only apply from Lollipop, while the top bar is tinted on every version.
     */
    private void SetColorStatusBar(){
        String color= Session.getColorTheme(DictionaryUsActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }
}
