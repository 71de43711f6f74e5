/*
 * Shows one collocation at a time from a serialized list, keeping the current position in index.
 * Each prev or next move calls LoadContent. LoadContent enables the buttons by position, hides the
 * WebView behind a spinner and asks the presenter both for the favourite flag and for the entry
 * text. The callbacks hand those results to the presenter's Result methods, while the screen is
 * filled by ResultDetail and ResultCheckFavourite. The speaker streams the British mp3 from the
 * server through OpenMp3AsyncTask and swaps its icon for a spinner while loading.
 */
package dictionary.ofamerican.english_premium.view;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.listener.OpenMp3AsyncTask;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.presenter.CollocationsDetailPresenter;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.MyActivity;
import dictionary.ofamerican.english_premium.utils.NetworkUtils;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

/**
 * One collocations entry out of the list it was opened from ("COLLOCATIONS" bundle: "objects",
 * "index"), with prev/next, favourite and British audio.
 */
public class CollocationsDetailActivity extends MyActivity implements CollocationsDetailView, View.OnClickListener {
    RelativeLayout rlTopBar, rlPrev, rlNext, rlLike, rlSpeaker;
    ImageView ivClose, ivPrev, ivNext, ivLike, ivSpeaker;
    TextView tvPrev, tvNext, tvWord;
    ProgressBar progressBar, progressBarPhatAm;
    WebView webView;
    ArrayList<Collocations> list;
    int index;
    Collocations collocations;
    CollocationsDetailPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collocations_detail);
        // The bundle must hold a serialized ArrayList of Collocations and an index inside it,
        // since LoadContent reads list.get(index) right away.
        Bundle bundle = getIntent().getBundleExtra("COLLOCATIONS");
        list = (ArrayList<Collocations>) bundle.getSerializable("objects");
        index = bundle.getInt("index");
        // Views are bound before SetColorStatusBar, which paints rlTopBar.
        InitId();
        SetColorStatusBar();
        // The presenter must exist before LoadContent, which calls it.
        presenter = new CollocationsDetailPresenter(this, this);
        LoadContent();
    }

    private void InitId() {
        rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        rlPrev = (RelativeLayout) findViewById(R.id.rlPrev);
        rlNext = (RelativeLayout) findViewById(R.id.rlNext);
        ivPrev = (ImageView) findViewById(R.id.ivPrev);
        ivNext = (ImageView) findViewById(R.id.ivNext);
        tvPrev = (TextView) findViewById(R.id.tvPrev);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvWord = (TextView) findViewById(R.id.tvWord);
        rlLike = (RelativeLayout) findViewById(R.id.rlLike);
        ivLike = (ImageView) findViewById(R.id.ivLike);
        rlSpeaker = (RelativeLayout) findViewById(R.id.rlSpeaker);
        ivSpeaker = (ImageView) findViewById(R.id.ivSpeaker);
        progressBarPhatAm = (ProgressBar) findViewById(R.id.progressBarPhatAm);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView = (WebView) findViewById(R.id.webview);
        ivClose.setOnClickListener(this);
        rlPrev.setOnClickListener(this);
        rlNext.setOnClickListener(this);
        rlLike.setOnClickListener(this);
        rlSpeaker.setOnClickListener(this);
    }

    private void SetColorStatusBar() {
        // The theme colour from Session is parsed as a colour string and used for both the status
        // bar and the top bar.
        String color = Session.getColorTheme(this);
        // The status bar colour can only be set from Lollipop on; older devices still get the top
        // bar colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
        rlTopBar.setBackgroundColor(Color.parseColor(color));
    }

    private void SetButton(RelativeLayout rl, ImageView iv, TextView tv, boolean enabled) {
        // Enabled is white and disabled is grey; MULTIPLY with white leaves the icon as drawn,
        // while grey darkens it.
        String color = enabled ? "#ffffff" : "#c9c7c7";
        tv.setTextColor(Color.parseColor(color));
        iv.setColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
        // Making a button unclickable keeps index in range: prev at 0 and next at the last entry
        // can't be pressed.
        rl.setClickable(enabled);
    }

    private void LoadContent() {
        collocations = list.get(index);
        // For a list of 3, index 0 disables prev, index 2 disables next, and index 1 enables both.
        SetButton(rlNext, ivNext, tvNext, index < list.size() - 1);
        SetButton(rlPrev, ivPrev, tvPrev, index > 0);
        tvWord.setText(collocations.getWord());
        // The speaker shows only when the entry has a British audio file name.
        rlSpeaker.setVisibility(collocations.getBre().length() > 0 ? View.VISIBLE : View.GONE);
        // The spinner shows and the page stays hidden until ResultDetail has content to draw.
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        // The favourite check and the detail load are two separate presenter calls, each with its
        // own callback. A no-network callback does nothing, so the spinner stays up in that case.
        presenter.CheckFavourite(collocations.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                presenter.ResultCheckFavourite(result);
            }

            @Override
            public void onErrorNoNetwork(Boolean result) {

            }
        });
        presenter.WordDetail(collocations, new LoadCallBackListenerOut<Collocations>() {
            @Override
            public void onSuccess(Collocations result) {
                presenter.ResultWordDetail(result);
            }

            @Override
            public void onErrorNoNetwork(Collocations result) {

            }
        });
    }

    @Override
    public void ResultDetail(Collocations idiom) {
        // Null, empty and the text "null" all show the No Data paragraph.
        String content = idiom.getContext() == null ? "" : idiom.getContext();
        if (content.equals("") || content.equals("null")) {
            content = "<p class=\"no-data\">No Data</p>";
        }
        // The word becomes the page title above the content, and Helper.EntryPage wraps both.
        String html = Helper.EntryPage("", "<h1 class=\"pagetitle\">" + idiom.getWord() + "</h1>" + content);
        // Text size follows the user's setting from Session.
        webView.getSettings().setTextZoom(Session.getSizeContent(this));
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void ResultCheckFavourite(boolean isFavourite) {
        ivLike.setSelected(isFavourite);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivClose) {
            finish();
        } else if (id == R.id.rlPrev) {
            // Prev is clickable only when index > 0, so the decrement stays in range.
            index--;
            LoadContent();
        } else if (id == R.id.rlNext) {
            index++;
            LoadContent();
        } else if (id == R.id.rlLike) {
            // The current icon state goes to the presenter (1 when shown as favourite, 0
            // otherwise), and the flag that comes back becomes the new icon state.
            presenter.SetFavourite(collocations.getId(), ivLike.isSelected() ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    ivLike.setSelected(result);
                }

                @Override
                public void onErrorNoNetwork(Boolean result) {

                }
            });
        } else if (id == R.id.rlSpeaker) {
            // The audio streams from the server, so with no network a tap only shows a toast.
            if (!NetworkUtils.hasNetWork(this)) {
                Toast.makeText(this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                return;
            }
            // The entry's British audio file name is appended to the server's collocations audio
            // folder.
            String url = Contants.SERVER + "/resources/longman/english/collocations/bre/" + collocations.getBre();
            // The listener swaps the speaker icon for a spinner on Start and swaps back on
            // Success; PlayDone needs nothing here.
            new OpenMp3AsyncTask(this, url, "", new OpenMp3AsyncTask.Mp3AsyncTaskListener() {
                @Override
                public void Start() {
                    ivSpeaker.setVisibility(View.GONE);
                    progressBarPhatAm.setVisibility(View.VISIBLE);
                }

                @Override
                public void Success() {
                    ivSpeaker.setVisibility(View.VISIBLE);
                    progressBarPhatAm.setVisibility(View.GONE);
                }

                @Override
                public void PlayDone() {

                }
            }).execute();
        }
    }
}
