/*
 * Shows the bundled pronunciation.html page in a WebView under a top bar coloured from the saved
 * theme, with a footer banner set up by BaseSettup. onCreate wires the views, colours the bars,
 * creates the topic and word-detail helpers and then loads the page. The close icon finishes the
 * activity.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.Session;

public class PronunciationActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivClose;
    WordDetailInterator wordDetailInterator;

    RelativeLayout rlTopBar;
    RelativeLayout rlWrapper, rlContent;

    WebView webviewTopic;
    ProgressBar progressBarTopic;
    WebSettings wsettings;

    TopicInterator topicInterator = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pronunciation);
        // InitId comes first because SetColorStatusBar paints rlTopBar, and LoadPro uses
        // webviewTopic and progressBarTopic.
        InitId();
        SetColorStatusBar();
        topicInterator = new  TopicInterator(this);
        wordDetailInterator= new WordDetailInterator(this);
        LoadPro();



        BaseSettup baseSetup = new BaseSettup(this);
        baseSetup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    private void InitId() {
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        ivClose=(ImageView)findViewById(R.id.ivClose);
        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);

        webviewTopic = (WebView) findViewById(R.id.webviewTopic);
        progressBarTopic=(ProgressBar)findViewById(R.id.progressBarTopic);


        ivClose.setOnClickListener(this);
    }
    private void LoadPro() {
        // The page is hidden behind the progress bar while its settings and URL are applied, and
        // swapped back in at the end of this method.
        progressBarTopic.setVisibility(View.VISIBLE);
        webviewTopic.setVisibility(View.GONE);
        webviewTopic.setVisibility(View.GONE);
        // wsettings and webviewTopic.getSettings() both refer to this one WebView's settings. Text
        // zoom is the saved size as a percentage, alongside a wide viewport, JavaScript, DOM
        // storage and file access.
        wsettings = webviewTopic.getSettings();
        wsettings.setTextZoom(Session.getSizeContent(this));
        webviewTopic.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webviewTopic.getSettings().setDomStorageEnabled(true);
        webviewTopic.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webviewTopic.getSettings();
        webSettings.setAllowFileAccess(true);
        webviewTopic.loadUrl("file:///android_asset/html/pronunciation.html");
        webviewTopic.setVisibility(View.VISIBLE);
        progressBarTopic.setVisibility(View.GONE);

    }

    /**
     * Color.parseColor throws IllegalArgumentException on a saved theme string it cannot parse.
     * The status bar is tinted only on API 21 and above, and the top bar on every version.
     */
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
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ivClose == id) {
           finish();
        }
    }


}
