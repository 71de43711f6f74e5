/*
 * Shows the bundled premium.html page in a WebView under a top bar coloured from the saved theme,
 * with a footer banner set up by BaseSettup. The WebViewClient catches every link tapped in the
 * page. A path starting with /now/ opens this app's store listing through an ACTION_VIEW intent,
 * and no link ever loads in the WebView itself. The close icon finishes the activity.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.net.MalformedURLException;
import java.net.URL;

public class PremiumActivity extends MyActivity implements View.OnClickListener {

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
        setContentView(R.layout.activity_premium);
        // InitId must run before SetColorStatusBar, which paints rlTopBar.
        InitId();
        SetColorStatusBar();
        topicInterator = new  TopicInterator(this);
        wordDetailInterator= new WordDetailInterator(this);
        LoadTopic();


        BaseSettup baseSetup = new BaseSettup(this);
        baseSetup.SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }
    private void InitId() {
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);

        ivClose=(ImageView)findViewById(R.id.ivClose);
        rlWrapper=(RelativeLayout)findViewById(R.id.rlWrapper);
        rlContent=(RelativeLayout)findViewById(R.id.rlContent);

        webviewTopic = (WebView) findViewById(R.id.webviewTopic);



        ivClose.setOnClickListener(this);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the saved theme string is not a colour
     * it can parse. The status bar is tinted only on API 21 and above, where setStatusBarColor
     * exists; the top bar is tinted on every version.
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
    private void LoadTopic() {
        webviewTopic.setVisibility(View.VISIBLE);
        wsettings = webviewTopic.getSettings();
        // setTextZoom takes a percentage, so a stored value of 100 shows text at normal size.
        wsettings.setTextZoom(Session.getSizeContent(this));
        webviewTopic.getSettings().setUseWideViewPort(true);
        wsettings.setJavaScriptEnabled(true);
        webviewTopic.getSettings().setDomStorageEnabled(true);
        webviewTopic.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webviewTopic.loadUrl("file:///android_asset/html/premium.html");
        webviewTopic.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url1) {
                try {
                    URL object = new URL(url1);
                    String path = object.getPath();
                    if(path.startsWith("/now/")){

                        // The store page always uses this fixed package id, whatever /now/ link
                        // was tapped.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=dictionary.ofamerican.english_premium");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {


            }
        });
    }
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.ivClose == id) {
           finish();
        }
    }
}
