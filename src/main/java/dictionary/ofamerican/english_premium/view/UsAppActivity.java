/*
 * Lists other apps, fetched by MoreAppInterator under the "study" argument. The spinner shows and
 * the list stays hidden until the request answers. On success the list appears, backed by a new
 * UsAppAdapter, and the spinner is hidden. The close icon finishes the screen.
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
import dictionary.ofamerican.english_premium.adapter.UsAppAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.MoreAppInterator;
import dictionary.ofamerican.english_premium.model.entity.MoreApp;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class UsAppActivity extends MyActivity implements View.OnClickListener{
    ImageView ivClose ;
    public RecyclerView recyclerList ;
    UsAppAdapter usAppAdapter ;
    ProgressBar progressBar ;
    RelativeLayout rlTopBar ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_us_app);
        initID();
        // Must follow initID, because it tints rlTopBar, which initID assigns.
        SetColorStatusBar();
        // This loading state holds until one of the two callbacks below replaces it.
        progressBar.setVisibility(View.VISIBLE);
        recyclerList.setVisibility(View.GONE);
        // The layout manager is set before the request, so it is already in place whenever the
        // success callback attaches the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerList.setLayoutManager(layoutManager);
        //get list app
        MoreAppInterator.GetListMoreApp(this, "study", new LoadCallBackListenerOut<ArrayList<MoreApp>>() {
            @Override
            public void onSuccess(ArrayList<MoreApp> object) {
                // Shows the list and hides the spinner together, so the loading state ends on
                // success.
                recyclerList.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                usAppAdapter = new UsAppAdapter(UsAppActivity.this, object);
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(usAppAdapter);
            }

            // When the request fails the progress bar goes, a message shows and the list stays hidden.
            @Override
            public void onErrorNoNetwork(ArrayList<MoreApp> object) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(UsAppActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both bars take the stored theme color, which Color.parseColor must accept. The status bar
     * changes only on Lollipop and later, after system-bar drawing is enabled and translucency
     * cleared, while the top bar is tinted on every version.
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
        ivClose = (ImageView)findViewById(R.id.ivClose);
        recyclerList = (RecyclerView)findViewById(R.id.recyclerList);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        rlTopBar = (RelativeLayout)findViewById(R.id.rlTopBar);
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
}
