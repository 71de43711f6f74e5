/*
 * Shows the help page bundled in the app's assets in a WebView, with a footer ad banner placed
 * into the wrapper and content layouts and a close icon that finishes the activity.
 */
package dictionary.ofamerican.english_premium.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.utils.BaseSettup;

public class RulesActivity extends AppCompatActivity {
    WebView webview;
    ImageView ivClose;
    RelativeLayout rlWrapper, rlContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        rlWrapper = (RelativeLayout) findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
        // The banner setup needs both layouts, so it runs only after both are looked up; the ad
        // unit id is read from a string resource.
        new BaseSettup(this).SetAdsBannerFooter(getResources().getString(R.string.ads_2), rlWrapper, rlContent);


        webview = (WebView) findViewById(R.id.webview);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        // The asset URL scheme loads the page from the APK's assets folder, so no network is
        // needed for the help content.
        webview.loadUrl("file:///android_asset/help/help.html");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
