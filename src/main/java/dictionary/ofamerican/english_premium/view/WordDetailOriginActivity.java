/*
 * Shows one section of a dictionary word (thesaurus, collocations, etymologies or verbs) as HTML
 * in a WebView. onCreate binds the views, tints the status bar and top bar with the saved theme
 * colour, and reads the Word and section type from the intent. LoadData then picks the matching
 * field, rewrites its relative URLs and wraps it in a full page whose styles and scripts come from
 * the app's assets. The close icon finishes the activity, and Back first closes an open right-side
 * drawer.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.BaseSettup;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Session;

public class WordDetailOriginActivity extends AppCompatActivity implements View.OnClickListener
{
    Word word;
    String img_url = "";
    ProgressBar progressBar;
    ImageView ivClose, ivMore;
    WebView webview;
    String type;
    TextView tvTitle, tvNotification;
    RelativeLayout rlContent, rlWrapper, rlTopBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);
        InitId();
        SetColorStatusBar();
        tvNotification.setVisibility(View.GONE);
        // The intent must carry a Word under "WORD" and a string under "TYPE"; both are
        // dereferenced here or in LoadData.
        word = (Word) getIntent().getSerializableExtra("WORD");
        type = getIntent().getStringExtra("TYPE");
        tvTitle.setText(word.getWord());
        // LoadData uses the webview and both extras, so it runs after InitId and after the extras
        // are read.
        LoadData();

        new BaseSettup(this).SetAdsBannerFooter(getResources().getString(R.string.ads_1), rlWrapper, rlContent);
    }

    /**
     * Color.parseColor throws IllegalArgumentException if the stored theme string is not a form it
     * accepts, such as "#RRGGBB". The status bar is tinted only on Lollipop and later, while the
     * top bar is tinted on every version.
     */
    private void SetColorStatusBar() {
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // setStatusBarColor only takes effect when the window draws system bar backgrounds and
            // the status bar is not translucent, hence the two flag changes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }

        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void LoadData() {
        String data = "";
        int sizeContent = Session.getSizeContent(this);
        WebSettings settings = webview.getSettings();
        // setTextZoom takes a percentage, so a stored size of 120 renders text at 1.2 times its
        // normal size.
        settings.setTextZoom(sizeContent);
        webview.getSettings().setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The match is case-sensitive. An unrecognised type leaves data as "", which gives a page
        // with an empty content div.
        if(type.equals("thesaurus")) {
            data = word.getThesaurus();
        }else if(type.equals("collocations")) {
            data = word.getCollocation();
        }else if(type.equals("etymologies")) {
            data = word.getOrigin();
        }else if(type.equals("verbs")) {
            data = word.getVerb();
        }

        // Relative URLs in the stored HTML are rewritten before wrapping. For example,
        // data-src-mp3="x.mp3" becomes
        // data-src-mp3="<SERVER>/resources/longman/dictionary-of-american-english-5th/mp3/x.mp3",
        // and thumbnails are likewise fetched from the server.
        data = data.replace("data-src-mp3=\"", "data-src-mp3=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/");
        data = data.replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png");
        data = data.replace("/img/spkr_g.png", "file:///android_asset/html/images/exafile-icon.png");
        data = data.replace("src=\"/res/ldae5/images/thumbnails/", "src=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/");

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(true);
        webview.loadDataWithBaseURL("file:///android_asset/html", "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head>\n" +
                "\t<title></title>\n" +
                "\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />\n" +
                "    <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\" />\n" +
                "    \n" +
                "    <meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\" />\n" +
                "   \n" +
                "    <link href=\"html/css/ldae5.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "    <link href=\"html/css/font-awesome.min.css\" rel=\"stylesheet\" type=\"text/css\" />\n" +
                "\n" +
                "    <link href=\"https://fonts.googleapis.com/css?family=Open+Sans:700i\" rel=\"stylesheet\" type='text/css'>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "   \t<script language=\"JavaScript\" type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n" +
                "</head>\n" +
                "<body>\n" +
                "\t<div  class=\"entry_content\">" + data + "</div>\n" +
                "    \n" +
                "</body>\n" +
                "</html>", "text/html", "utf-8", null);
    }

    /**
     * Must run right after setContentView, since every later step uses the views found here.
     */
    private void InitId() {
        rlWrapper = findViewById(R.id.rlWrapper);
        rlContent = findViewById(R.id.rlContent);
        tvNotification = findViewById(R.id.tvNotification);
        progressBar = findViewById(R.id.progressBar);
        ivClose = findViewById(R.id.ivClose);
        ivMore = findViewById(R.id.ivMore);
        webview = findViewById(R.id.webview);
        tvTitle = findViewById(R.id.tvTitle);
        rlTopBar = findViewById(R.id.rlTopBar);

        ivClose.setOnClickListener(this);
        ivMore.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; clicks on ivMore, which also routes to this
        // listener, do nothing.
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open right-hand drawer first and only leaves the activity when no drawer
        // is open.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(Gravity.RIGHT)) {
            drawer.closeDrawer(Gravity.RIGHT);
        }
        else {
            super.onBackPressed();
        }

    }
}
