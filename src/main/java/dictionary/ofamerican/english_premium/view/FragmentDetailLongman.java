/*
 * Renders the Longman dictionary entry for a word inside the word-detail tabs and handles the
 * links inside that entry. onCreate takes the shared list and index from the host
 * WordDetailTabActivity. onCreateView binds the views, creates the presenter and the two
 * interactors, then calls LoadContent. LoadContent picks the word, asks the presenter for the
 * favourite flag, and fetches the "dictionary" Download record before requesting the detail with
 * it. ResultDetail rewrites server-relative paths, builds the page with scripts, and routes link
 * taps back into LoadContent or the picture screen.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.DownloadInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordDetailInterator;
import dictionary.ofamerican.english_premium.model.entity.Download;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.presenter.WordDetailPresenterLongman;
import dictionary.ofamerican.english_premium.utils.Contants;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Longman tab of WordDetailTabActivity: the entry of list.get(index), with its favourite heart.
 * The activity steps index and calls LoadContent("", "").
 */
public class FragmentDetailLongman extends Fragment implements FragmentDetailLongmanView, View.OnClickListener {
    View rootView;
    /**
     * These fields are public so the host activity can change them between calls to LoadContent.
     */
    public int index = 0;
    public ArrayList<Word> list = new ArrayList<Word>();
    Word word;
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout rlLike;
    ImageView ivLike;
    WordDetailPresenterLongman presenter;
    WordDetailInterator wordDetailInterator;
    DownloadInterator downloadInterator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WordDetailTabActivity or this cast throws. The list reference itself
        // is shared with the activity, not a copy of its contents.
        WordDetailTabActivity activity = (WordDetailTabActivity) getActivity();
        list = activity.list;
        index = activity.index;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_detail_longman, null);
        webView = (WebView) rootView.findViewById(R.id.webview);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rlLike = (RelativeLayout) rootView.findViewById(R.id.rlLike);
        ivLike = (ImageView) rootView.findViewById(R.id.ivLike);
        rlLike.setOnClickListener(this);
        presenter = new WordDetailPresenterLongman(this, getActivity());
        wordDetailInterator = new WordDetailInterator(getActivity());
        downloadInterator = new DownloadInterator(getActivity());
        // LoadContent needs the presenter, both interactors and all the bound views, so it runs
        // last.
        LoadContent("", "");
        return rootView;
    }

    /**
     * An empty code shows list.get(index); a code (from a link in the entry) looks the word up and
     * shows it in place, leaving the list alone.
     */
    public void LoadContent(String code, String type) {
        if (code.equals("")) {
            word = list.get(index);
        } else {
            // For a non-empty code, GetWordCode looks the word up, and word is replaced only when
            // the result is non-null. The list and index are left as they were.
            wordDetailInterator.GetWordCode(code, new LoadCallBackListenerOut<Word>() {
                @Override
                public void onSuccess(Word object) {
                    if (object != null) {
                        word = object;
                    }
                }

                @Override
                public void onErrorNoNetwork(Word object) {

                }
            });
        }
        progressBar.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        presenter.CheckFavourite(word.getId(), new LoadCallBackListenerOut<Boolean>() {
            @Override
            public void onSuccess(Boolean object) {
                presenter.ResultCheckFavourite(object);
            }

            @Override
            public void onErrorNoNetwork(Boolean object) {

            }
        });
        // The detail request is nested inside the Download lookup, because presenter.WordDetail
        // needs that Download together with the word. Only a no-network failure of the detail
        // request shows a toast; a failed Download lookup is silent.
        downloadInterator.GetOneItemDownload("dictionary", new LoadCallBackListenerOut<Download>() {
            @Override
            public void onSuccess(Download download) {
                presenter.WordDetail(download, word, new LoadCallBackListenerOut<Word>() {
                    @Override
                    public void onSuccess(Word object) {
                        presenter.ResultWordDetail(object);
                    }

                    @Override
                    public void onErrorNoNetwork(Word object) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onErrorNoNetwork(Download download) {

            }
        });
    }

    @Override
    public void ResultDetail(Word detail) {
        // The result arrives asynchronously, and the fragment may have been detached by then; the
        // later getActivity and resource calls need an attached activity.
        if (getActivity() == null) return;
        // Storing the returned detail makes a later favourite click use the id of the entry
        // actually shown, including one reached through a link.
        word = detail;
        String content = word.getContext() == null ? "" : word.getContext();
        if (content.equals("") || content.equals("null")) {
            content = "<p class=\"no-data\">No Data</p>";
        } else {
            // Entry HTML comes with server-relative paths. For example, data-src-mp3="a.mp3"
            // becomes
            // data-src-mp3="<SERVER>/resources/longman/dictionary-of-american-english-5th/mp3/a.mp3".
            // The two speaker icons are swapped for bundled assets, and thumbnails are pointed at
            // the server.
            content = content.replace("data-src-mp3=\"", "data-src-mp3=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/mp3/")
                    .replace("/img/spkr_b.png", "file:///android_asset/html/images/ame-icon.png")
                    .replace("/img/spkr_g.png", "file:///android_asset/html/images/exafile-icon.png")
                    .replace("src=\"/res/ldae5/images/thumbnails/", "src=\"" + Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/thumbnails/");
        }
        String title = "<h1 class=\"pagetitle\">" + word.getWord();
        // For word "run" with type "verb", the title becomes <h1
        // class="pagetitle">run<i>(verb)</i></h1>. A null or empty type gives just the word.
        if (word.getType() != null && !word.getType().equals("")) {
            title += "<i>(" + word.getType() + ")</i>";
        }
        title += "</h1>";
        String html = Helper.EntryPage("    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/jquery-3.2.1.min.js\"></script>\n" +
                "    <script type=\"text/javascript\">var phat_am_2 = '';</script>\n" +
                "    <script type=\"text/javascript\" src=\"file:///android_asset/html/js/init_2.js\"></script>\n",
                title + content);
        webView.getSettings().setTextZoom(Session.getSizeContent(getActivity()));
        // JavaScript and DOM storage are switched on so the jQuery and init_2.js scripts passed
        // into EntryPage can run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
        // Every link is consumed by returning true, so the WebView never navigates away from the
        // entry. A path like /dictionary/abc reloads this tab with code "abc". A path like
        // /img/x.jpg opens WordDetailPictureActivity with .../images/fullsize/x.jpg. Other paths
        // do nothing, and a malformed URL is only logged.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    String path = new URL(url).getPath();
                    if (path.startsWith("/dictionary/")) {
                        LoadContent(path.replace("/dictionary/", ""), "");
                    } else if (path.startsWith("/img/")) {
                        Intent intent = new Intent(getActivity(), WordDetailPictureActivity.class);
                        intent.putExtra("WORD", word);
                        intent.putExtra("IMG", Contants.SERVER + "/resources/longman/dictionary-of-american-english-5th/images/fullsize" + path.replace("/img/", "/"));
                        startActivity(intent);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void ResultCheckFavourite(boolean isFavourite) {
        ivLike.setSelected(isFavourite);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlLike) {
            // Unlike the culture screen, this favourite call also passes the session language
            // switch.
            presenter.SetFavourite(Session.getLangSwitch(getActivity()), word.getId(), ivLike.isSelected() ? 1 : 0, new LoadCallBackListenerOut<Boolean>() {
                @Override
                public void onSuccess(Boolean object) {
                    ivLike.setSelected(object);
                }

                @Override
                public void onErrorNoNetwork(Boolean object) {

                }
            });
        }
    }
}
