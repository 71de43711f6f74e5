/*
 * Shows one entry's picture full screen. onCreate tints the status bar (Lollipop and later) and
 * the top bar with the theme colour from Session, then sets the title from the "WORD" extra. It
 * then has Picasso load the "IMG" URL into the image view while a progress bar is shown. The
 * Picasso callback hides the progress bar whether the load succeeds or fails, and the close icon
 * finishes the activity.
 */
package dictionary.ofamerican.english_premium.view;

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

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.Session;

import java.io.Serializable;

/**
 * Full-size picture of an entry. "WORD" is a Word (dictionary, topics) or a Thesaurus (thesaurus
 * entry) and gives the title; "IMG" is the picture URL.
 */
public class WordDetailPictureActivity extends MyActivity implements View.OnClickListener {
    RelativeLayout rlTopBar;
    ImageView ivClose, ivPicture;
    TextView tvTitle;
    ProgressBar progressBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_detail_picture);
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        ivPicture = (ImageView) findViewById(R.id.ivPicture);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        ivClose.setOnClickListener(this);
        // The colour string goes through Color.parseColor twice below, so it must be in a form
        // parseColor accepts, such as "#RRGGBB"; any other form throws IllegalArgumentException
        // and onCreate fails.
        String color = Session.getColorTheme(this);
        // setStatusBarColor exists only from API 21, so older devices get only the top bar tinted.
        // The window paints its own status bar colour only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // set and FLAG_TRANSLUCENT_STATUS cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));

        // The extra is read as a plain Serializable and type-checked because callers pass either
        // entity; any other type, or no extra, leaves the title as the layout has it.
        Serializable entry = getIntent().getSerializableExtra("WORD");
        if (entry instanceof Word) {
            tvTitle.setText(((Word) entry).getWord());
        } else if (entry instanceof Thesaurus) {
            tvTitle.setText(((Thesaurus) entry).getWord());
        }
        String img = getIntent().getStringExtra("IMG");
        // Both callback branches hide the bar again, so a failed download does not leave it
        // spinning over an empty image.
        progressBar.setVisibility(View.VISIBLE);
        Picasso.with(this).load(img).into(ivPicture, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Any view other than the close icon that reaches this listener is ignored.
        if (v.getId() == R.id.ivClose) {
            finish();
        }
    }
}
