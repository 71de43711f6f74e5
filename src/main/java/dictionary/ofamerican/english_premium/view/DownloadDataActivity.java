/*
 * Shows a themed screen of five tappable rows: dictionary, Oxford dictionary, collocations,
 * culture and thesaurus. onCreate binds every view through InitId and then tints the status bar,
 * the top bar and each row's sub-download strip with the session theme colour. Only the close icon
 * and the five rows get click listeners. onClick finishes on the close icon and sends every other
 * click to PremiumActivity.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

public class DownloadDataActivity extends MyActivity implements View.OnClickListener{

    /**
     * The rlSubDownload strips are only recoloured in SetColorStatusBar; the rows without Sub in
     * their names are the click targets.
     */
    RelativeLayout rlTopBar,rlDictionary,rlSubDownload;
    ImageView ivDownload,ivClose;
    ProgressBar progress_dictionary;

    TextView tvDictionaryN;

    RelativeLayout rlSubDownloadCollocations,rlSubDownloadCulture,rlSubDownloadThesaurus,
            rlCollocations,rlCulture,rlThesaurus;
    ImageView  ivDownloadCollocations,ivDownloadCulture,ivDownloadThesaurus;
    TextView tvCollocationsN,tvCultureN,tvThesaurusN;

    RelativeLayout rlDictionaryOxford,rlSubDownloadOxford;
    ImageView ivDownloadOxford;
    TextView tvDictionaryNOxford;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_data);
        InitId();
        // Order matters: SetColorStatusBar reads the fields InitId fills, so swapping the two
        // calls gives a NullPointerException.
        SetColorStatusBar();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Parses the theme colour once per view, so an unparseable string makes Color.parseColor throw
     * on the first call. The status-bar part runs only from Lollipop; the six background tints run
     * on every version.
     */
    private void SetColorStatusBar(){
        String color= Session.getColorTheme(DownloadDataActivity.this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
        rlSubDownload.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadOxford.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadCollocations.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadCulture.setBackgroundColor(Color.parseColor(color));
        rlSubDownloadThesaurus.setBackgroundColor(Color.parseColor(color));
    }

    private void InitId(){
        rlTopBar=(RelativeLayout)findViewById(R.id.rlTopBar);
        rlDictionary=(RelativeLayout)findViewById(R.id.rlDictionary);
        ivDownload=(ImageView)findViewById(R.id.ivDownload);
        rlSubDownload=(RelativeLayout)findViewById(R.id.rlSubDownload);
        ivClose=(ImageView)findViewById(R.id.ivClose);
        tvDictionaryN=(TextView)findViewById(R.id.tvDictionaryN);
        rlSubDownloadCollocations=(RelativeLayout)findViewById(R.id.rlSubDownloadCollocations);
        rlSubDownloadCulture=(RelativeLayout)findViewById(R.id.rlSubDownloadCulture);
        rlSubDownloadThesaurus=(RelativeLayout)findViewById(R.id.rlSubDownloadThesaurus);

        rlCollocations=(RelativeLayout)findViewById(R.id.rlCollocations);
        rlCulture=(RelativeLayout)findViewById(R.id.rlCulture);
        rlThesaurus=(RelativeLayout)findViewById(R.id.rlThesaurus);

        ivDownloadCollocations=(ImageView)findViewById(R.id.ivDownloadCollocations);
        ivDownloadCulture=(ImageView)findViewById(R.id.ivDownloadCulture);
        ivDownloadThesaurus=(ImageView)findViewById(R.id.ivDownloadThesaurus);
        tvCollocationsN=(TextView)findViewById(R.id.tvCollocationsN);
        tvCultureN=(TextView)findViewById(R.id.tvCultureN);
        tvThesaurusN=(TextView)findViewById(R.id.tvThesaurusN);

        rlDictionaryOxford=(RelativeLayout)findViewById(R.id.rlDictionaryOxford);
        rlSubDownloadOxford=(RelativeLayout)findViewById(R.id.rlSubDownloadOxford);
        ivDownloadOxford=(ImageView)findViewById(R.id.ivDownloadOxford);
        tvDictionaryNOxford=(TextView)findViewById(R.id.tvDictionaryNOxford);
        // This activity handles clicks from ivClose and the five rows registered here. A new
        // clickable row needs its listener added here, and onClick's else branch will route it to
        // PremiumActivity.
        ivClose.setOnClickListener(this);
        rlDictionary.setOnClickListener(this);
        rlCollocations.setOnClickListener(this);
        rlCulture.setOnClickListener(this);
        rlThesaurus.setOnClickListener(this);
        rlDictionaryOxford.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Any id other than ivClose opens PremiumActivity, so all five rows lead to the same
        // screen, and this activity stays on the back stack beneath it.
        if(v.getId()==R.id.ivClose){
            finish();
        }
        else  startActivity(new Intent(DownloadDataActivity.this,PremiumActivity.class));
    }
}
