/*
 * Drives the dictionary search tab: it lists words for the shared search box in MainTabActivity
 * and shows an optional word-of-the-day panel. onCreateView binds views and registers as a
 * TextWatcher on that box. It then requests the "top" list and, when the home setting is
 * "wordday", loads the panel. Every edit goes to afterTextChanged, which re-runs the search or
 * restores the top list. Results come back through ResultSearchWord, which builds a fresh adapter.
 * Tapping a row or the word of the day goes through OpenWord, which records history and starts
 * WordDetailActivity. The static MainTabActivity.instance must be set while this view exists.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.database.DatabaseHelper;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.presenter.MainPresenter;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Dictionary tab of MainTabActivity. It opens with the "top" list, re-queries on every edit of the
 * shared search box, and shows the word of the day in rlHome when the home screen is "wordday".
 */
public class FragmentHome extends Fragment implements MainView, TextWatcher {
    View rootView;
    RelativeLayout rlResult;
    public RelativeLayout rlHome;
    TextView tvTitleWord;
    public TextView tvNotification;
    public RecyclerView recyclerList;
    WebView webviewHome;
    ProgressBar progressBarHome;
    MainPresenter mainPresenter = null;
    SearchWordAdapter searchWordAdapter = null;
    ArrayList<Word> list = new ArrayList<Word>();
    /**
     * This holds the word shown in the panel, because a link tap there opens this field rather
     * than the clicked URL.
     */
    Word wordDay = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, null);
        InitId();
        mainPresenter = new MainPresenter(this, getActivity());
        tvTitleWord.setText("Top words");
        SearchWord("", "top");
        if (Session.getScreenHome(getActivity()).equals("wordday")) {
            rlHome.setVisibility(View.VISIBLE);
            // MainTabActivity.instance is reached statically, so the host activity must already
            // have set it before this view is created.
            MainTabActivity.instance.ivBoxType3.setSelected(true);
            LoadSrceenHome();
        } else {
            rlHome.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void InitId() {
        tvTitleWord = (TextView) rootView.findViewById(R.id.tvTitleWord);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        rlHome = (RelativeLayout) rootView.findViewById(R.id.rlHome);
        webviewHome = (WebView) rootView.findViewById(R.id.webviewHome);
        progressBarHome = (ProgressBar) rootView.findViewById(R.id.progressBarHome);
        // Registering on the activity's search box ties this fragment to it; onDestroyView removes
        // the listener.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes InitId's listener, so a closed view stops following the shared search box.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    private void SearchWord(String text, String type) {
        // The search mode (such as "contain") comes from the session, while the word-of-the-day
        // panel always passes "contain".
        mainPresenter.SearchWord(text, type, Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> result) {
                mainPresenter.ResultSearchWord(result);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> result) {

            }
        });
    }

    /**
     * The word of the day is fixed by the date: an empty "contain" search lists the first words of
     * the dictionary, and the day of the year picks one of them, so the same word shows all day.
     */
    public void LoadSrceenHome() {
        progressBarHome.setVisibility(View.VISIBLE);
        webviewHome.setVisibility(View.GONE);
        // The day is read before the asynchronous call and is final so that the callback can
        // capture it.
        final int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        mainPresenter.SearchWord("", "search", "contain", new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> words) {
                // With 3 words on day 100, 100 % 3 = 1 selects words.get(1). An empty list passes
                // null, which shows No Data.
                ShowWordDay(words.size() > 0 ? words.get(day % words.size()) : null);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> words) {

            }
        });
    }

    private void ShowWordDay(Word word) {
        wordDay = word;
        String body;
        if (word == null) {
            body = "<p class=\"no-data\">No Data</p>";
        } else {
            // The heading is wrapped in a link so the word can be tapped; the href itself is not
            // used by the click handler below.
            body = "<p class=\"wordday\">Word of the day</p><h1 class=\"pagetitle\"><a href=\"/dictionary/" + word.getCode() + "\">" + word.getWord() + "</a>";
            if (word.getType().length() > 0) {
                body += " <i>(" + word.getType() + ")</i>";
            }
            body += "</h1>";
            if (word.getSpelling().length() > 0) {
                body += "<p>/" + word.getSpelling() + "/</p>";
            }
        }
        String html = Helper.EntryPage("", body);
        webviewHome.getSettings().setAllowFileAccess(true);
        webviewHome.loadDataWithBaseURL("file:///android_asset/html", html, "text/html", "utf-8", null);
        webviewHome.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any link tap opens wordDay as a one-item list at index 0, and returning true
                // keeps the WebView on the panel.
                if (wordDay != null) {
                    ArrayList<Word> objects = new ArrayList<>();
                    objects.add(wordDay);
                    OpenWord(objects, 0);
                }
                return true;
            }
        });
        webviewHome.setVisibility(View.VISIBLE);
        progressBarHome.setVisibility(View.GONE);
    }

    /**
     * Records the word in the search history of the current language (the recent_es/recent_se
     * table that the history screen lists), then opens its entry with the whole list so the
     * detail screen can step through it.
     */
    private void OpenWord(ArrayList<Word> objects, int index) {
        // The copy-progress callbacks are left empty because OpenWord needs the helper only to add
        // a history row.
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance(getActivity(), new DatabaseHelper.DatabaseHelperListener() {
            @Override
            public void startcopy() {

            }

            @Override
            public void copying(int percent) {

            }

            @Override
            public void finished() {

            }
        });
        // The setting "american" writes to the ES history, and any other language value writes to
        // the SE history.
        if (Session.getLangSwitch(getActivity()).equals("american")) {
            databaseHelper.addRecentES(objects.get(index).getId());
        } else {
            databaseHelper.addRecentSE(objects.get(index).getId());
        }
        Intent intent = new Intent(getActivity(), WordDetailActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("objects", objects);
        b.putInt("index", index);
        b.putString("type", "");
        // WordDetailActivity reads this bundle under "WORD", with the same "objects" and "index"
        // keys that the culture screen uses.
        intent.putExtra("WORD", b);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
    }

    @Override
    public void ResultSearchWord(final ArrayList<Word> result) {
        if (result.size() > 0) {
            // Each non-empty result replaces the list and builds a new adapter, so any filter
            // state from the previous adapter is dropped.
            this.list = result;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            recyclerList.setLayoutManager(new LinearLayoutManager(getActivity()));
            searchWordAdapter = new SearchWordAdapter(getActivity(), this.list, new SearchWordAdapter.WordAdapterListener() {
                @Override
                public void click_item(Word word, int position) {
                    // position counts rows of the filtered list, so the adapter's mFilteredList is
                    // passed instead of this.list to keep the index matching the tapped word.
                    OpenWord(searchWordAdapter.mFilteredList, position);
                }

                @Override
                public void check_filter(int count) {
                    // A filter that leaves zero rows hides the list and shows the no_result string
                    // in place of it.
                    if (count == 0) {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    } else {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }

                @Override
                public void click_like(Word word, int position) {

                }

                @Override
                public void click_phatam(Word word, int position) {
                    Helper.hideKeyboard(getActivity(), MainTabActivity.instance.etValueSearch);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(searchWordAdapter);
        } else {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    @Override
    public void CheckVersion(String response) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text hides the home panel, shows the clear button and searches in "search"
        // mode. Clearing the box restores the panel according to the session setting and reloads
        // the "top" list.
        if (s.length() > 0) {
            rlHome.setVisibility(View.GONE);
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            SearchWord(s.toString(), "search");
        } else {
            if (Session.getScreenHome(getActivity()).equals("wordday")) {
                rlHome.setVisibility(View.VISIBLE);
            } else {
                rlHome.setVisibility(View.GONE);
            }
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top words");
            SearchWord("", "top");
        }
    }

    /**
     * Filtering with an empty string resets the current adapter to its full list. Before the first
     * non-empty result there is no adapter, so nothing happens.
     */
    public void CloseEditSearch() {
        if (searchWordAdapter != null) {
            searchWordAdapter.getFilter().filter("");
        }
    }
}
