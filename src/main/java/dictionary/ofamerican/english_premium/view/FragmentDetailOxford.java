/*
 * Renders the Oxford text for a word inside the word-detail tabs, reusing the Longman tab's
 * layout. onCreate copies the shared list and index from the host activity, and onCreateView binds
 * views, builds the presenter and calls LoadContent. LoadContent asks the presenter for the
 * favourite flag and the detail in parallel. The results come back through ResultCheckFavourite
 * and ResultDetail.
 */
package dictionary.ofamerican.english_premium.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.presenter.WordDetailPresenterOxford;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

/**
 * Oxford tab of WordDetailTabActivity for list.get(index): the headword, type, spelling and the
 * Oxford text that WordDetailInterator.WordDetailOxford hands back. It shares the Longman tab's
 * layout.
 */
public class FragmentDetailOxford extends Fragment implements FragmentDetailOxfordView, View.OnClickListener {
    View rootView;
    public int index = 0;
    ArrayList<Word> list = new ArrayList<Word>();
    Word word;
    WebView webView;
    ProgressBar progressBar;
    RelativeLayout rlLike;
    ImageView ivLike;
    WordDetailPresenterOxford presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a WordDetailTabActivity or this cast throws.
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
        presenter = new WordDetailPresenterOxford(this, getActivity());
        LoadContent("", "");
        return rootView;
    }

    /**
     * code and type are ignored: this tab always shows list.get(index), so the host's index must
     * be in range.
     */
    public void LoadContent(String code, String type) {
        word = list.get(index);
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
        presenter.WordDetail(word, new LoadCallBackListenerOut<Word>() {
            @Override
            public void onSuccess(Word object) {
                presenter.ResultWordDetail(object);
            }

            // Both no-network callbacks are empty, so a failed request leaves the spinner visible.
            @Override
            public void onErrorNoNetwork(Word object) {

            }
        });
    }

    @Override
    public void ResultDetail(Word detail) {
        // This returns early when the asynchronous result arrives after the fragment has been
        // detached from its activity.
        if (getActivity() == null) return;
        // For word "cat", type "noun" and spelling "kæt", the body becomes <h1
        // class="pagetitle">cat<i>(noun)</i></h1><p class="spelling">/kæt/</p>, followed by the
        // Oxford HTML.
        String body = "<h1 class=\"pagetitle\">" + detail.getWord();
        if (detail.getType() != null && !detail.getType().equals("")) {
            body += "<i>(" + detail.getType() + ")</i>";
        }
        body += "</h1>";
        if (detail.getSpelling() != null && !detail.getSpelling().equals("")) {
            body += "<p class=\"spelling\">/" + detail.getSpelling() + "/</p>";
        }
        // There is no No Data fallback here, so a null Oxford text leaves only the heading and
        // spelling on the page.
        if (detail.getOxford() != null) {
            body += detail.getOxford();
        }
        String html = Helper.EntryPage("", body);
        webView.getSettings().setTextZoom(Session.getSizeContent(getActivity()));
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
        if (v.getId() == R.id.rlLike) {
            // The heart state is sent as 1 or 0 with the session language, and the returned
            // boolean becomes the new selection.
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
