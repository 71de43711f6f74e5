/*
 * Displays one writing guide. onCreate applies the Session theme colour to the status bar and top
 * bar and sets the title from the "WRITING" extra. It then wraps the guide's HTML context in a
 * page built by Helper.EntryPage and loads it into a WebView at the user's text zoom. The page is
 * loaded against the bundled asset html folder, and the close icon finishes the activity.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Writing;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

/**
 * One writing guide, passed whole as the "WRITING" extra; its HTML context is shown in a WebView.
 */
public class WritingDetailActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar;
    ImageView ivClose;
    TextView tvTitle;
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writing_detail);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        webView = (WebView) findViewById(R.id.webview);
        ivClose.setOnClickListener(this);
        String color = Session.getColorTheme(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));

        Writing writing = (Writing) getIntent().getSerializableExtra("WRITING");
        // The title goes through Html.fromHtml, so tags or entities in the word are rendered
        // instead of shown as raw markup.
        tvTitle.setText(Html.fromHtml(writing.getWord()));
        // Null, empty and the literal text "null" all count as no content. For example, a guide
        // whose context is "null" shows its heading followed by a "No Data" paragraph.
        String content = writing.getContext() == null ? "" : writing.getContext();
        if (content.equals("") || content.equals("null")) {
            content = "<p class=\"no-data\">No Data</p>";
        }
        // EntryPage gets an empty first argument and a body made of an h1 holding the guide's word
        // followed by the content.
        String html = Helper.EntryPage("", "<h1 class=\"pagetitle\">" + writing.getWord() + "</h1>" + content);
        // setTextZoom takes a percentage, so a stored size of 120 draws text at 120% of normal.
        webView.getSettings().setTextZoom(Session.getSizeContent(this));
        webView.getSettings().setAllowFileAccess(true);
        // Relative references in the generated page resolve against the app's asset html folder;
        // file access is switched on just before for that.
        webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
