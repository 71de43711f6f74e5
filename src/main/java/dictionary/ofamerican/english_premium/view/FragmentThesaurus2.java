/*
 * Shows a thesaurus list inside a tab of MainTabActivity: first the "top" entries, then results
 * for whatever is typed in that activity's shared search box. onCreateView binds the views,
 * registers the fragment as a TextWatcher on the search box, builds a ThesaurusPresenter around
 * this fragment and asks it for the top list. afterTextChanged repeats that request in "search" or
 * "top" mode as the text changes. Each successful load is handed to the presenter's
 * ResultSearchWord2, and the fragment's own ResultSearchWord2 rebuilds the list or shows a
 * no-results message. onDestroyView removes the watcher that InitId added.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.ThesaurusAdapter2;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.model.entity.VocabularyTopic;
import dictionary.ofamerican.english_premium.presenter.ThesaurusPresenter;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentThesaurus2 extends Fragment implements FragmentThesaurusView, TextWatcher{
    View rootView;
    RelativeLayout rlWrapper, rlContent, rlBoxSearch;
    TextView tvTitleWord;
    public TextView tvNotification;
    public RecyclerView recyclerList;
    RelativeLayout rlResult;
    ProgressBar progressBar;
    ThesaurusPresenter thesaurusPresenter = null;
    ThesaurusAdapter2 thesaurusAdapter = null;
    /**
     * Holds the last non-empty result, which both the adapter and the detail screen read; an empty
     * result leaves it unchanged.
     */
    ArrayList<Thesaurus> list = new ArrayList<Thesaurus>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_thesaurus_2,null);
        InitId();
        thesaurusPresenter = new ThesaurusPresenter(this, getActivity());
        tvTitleWord.setText("Top thesaurus");
        // An empty word with mode "top" asks for the default list shown before anything is typed.
        // A no-network reply is ignored, so the screen stays as inflated.
        thesaurusPresenter.SearchWord2("","top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> list) {
                thesaurusPresenter.ResultSearchWord2(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> list) {

            }
        });
        return rootView;
    }
    /**
     * Binds the views from rootView, so it must run after the inflate. It also subscribes to the
     * activity's search box, which is why onDestroyView unsubscribes.
     */
    private void InitId() {
        rlWrapper = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        rlBoxSearch = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        tvTitleWord = (TextView) rootView.findViewById(R.id.tvTitleWord);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes InitId's listener, so a closed view stops following the shared search box.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    @Override
    public void ResultSearchWord2(ArrayList<Thesaurus> list) {
        // A non-empty list replaces the layout manager and adapter on every call rather than
        // updating the old ones. An empty list only switches visibility, so the earlier list and
        // adapter stay in place behind the message.
        if(list.size() > 0){
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(mLayoutManager);
            thesaurusAdapter = new ThesaurusAdapter2(getActivity(), this.list, new ThesaurusAdapter2.ThesaurusAdapter2Listener() {
                @Override
                public void click_item(Thesaurus thesaurus, final int position) {
                    Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                    Bundle b = new Bundle();
                    // Passes the whole result list plus the tapped position, so the detail screen
                    // gets every entry and where to start, not just one item.
                    b.putSerializable("objects",list);
                    b.putInt("index",position);
                    intent.putExtra("THESAURUS", b);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(thesaurusAdapter);
        }else{
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }

    /**
     * The thesaurus view takes no topic results, so this callback does nothing.
     */
    @Override
    public void ResultSearchWord(ArrayList<VocabularyTopic> list) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any non-empty text starts a search; clearing the box shows the top list again and hides
        // the close icon.
        if(s.length() > 0){
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            // Apostrophes are stripped before the query, so "don't" is searched as "dont".
            thesaurusPresenter.SearchWord2(s.toString().replace("'",""), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
                @Override
                public void onSuccess(ArrayList<Thesaurus> list) {
                    thesaurusPresenter.ResultSearchWord2(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Thesaurus> list) {

                }
            });
        }else{
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top thesaurus");
            thesaurusPresenter.SearchWord2("","top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
                @Override
                public void onSuccess(ArrayList<Thesaurus> list) {
                    thesaurusPresenter.ResultSearchWord2(list);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Thesaurus> list) {

                }
            });
        }
    }
    /**
     * Resets the adapter's filter to the empty string. Before the first non-empty result there is
     * no adapter, and the call does nothing.
     */
    public void CloseEditSearch(){
        if(thesaurusAdapter != null){
            thesaurusAdapter.getFilter().filter("");
        }
    }
}
