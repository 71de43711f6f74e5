/*
 * Lists collocations inside a tab of MainTabActivity, driven by that activity's shared search
 * field. On creation, and whenever the field becomes empty, it asks CollocationsPresenter for the
 * "top" list. Any non-empty text starts a "search" query instead. Each callback hands its result
 * to the presenter's ResultSearchWord, while this fragment's ResultSearchWord builds the adapter
 * or shows "No results". MainTabActivity.instance and its etValueSearch must exist before
 * onCreateView runs. Tapping an item either opens PremiumActivity once a stored counter passes 6,
 * or records the item as recent and opens CollocationsDetailActivity.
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
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchCollocationsAdapter;
import dictionary.ofamerican.english_premium.model.CollocationsInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.presenter.CollocationsPresenter;
import dictionary.ofamerican.english_premium.utils.Helper;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentCollocations extends Fragment implements TextWatcher, FragmentCollocationsView
{
    public static MainTabActivity instance;
    View rootView;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    RelativeLayout rlBoxSearch;
    RelativeLayout rlResult;
    ProgressBar progressBar;
    ImageView ivMenu;
    TextView tvTitleWord;
    public TextView tvNotification;
    public RecyclerView recyclerList;
    /**
     * Both the presenter and the interactor are null until onCreateView creates them, after
     * InitId.
     */
    CollocationsPresenter collocationsPresenter = null;
    CollocationsInterator collocationsInterator = null;
    /**
     * Stays null until the first non-empty result builds it; CloseEditSearch checks for this.
     */
    SearchCollocationsAdapter searchCollocationsAdapter = null;
    /**
     * Replaced by each non-empty result; an empty result leaves the previous list in place.
     */
    ArrayList<Collocations> list = new ArrayList<>();
    ProgressBar progressBarHome;
    RelativeLayout rlHome;
    WebView webviewHome;
    // box type
    RelativeLayout rlBoxTypeType1;
    RelativeLayout rlBoxTypeType2;
    RelativeLayout rlBoxTypeType3;
    TextView tvBoxType1;
    TextView tvBoxType2;
    TextView tvBoxType3;
    ImageView ivBoxType1;
    ImageView ivBoxType2;
    ImageView ivBoxType3;
    RelativeLayout rlSwitchLang;
    RelativeLayout rlThayDoiNN;
    RelativeLayout rlWrapSearch;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with a null parent, so the XML root's layout parameters are not applied against
        // a container.
        rootView = inflater.inflate(R.layout.fragment_collocations,null);
        // Must come before the presenter call and the title text, because both touch views that
        // InitId looks up.
        InitId();
        collocationsPresenter = new CollocationsPresenter(this,getActivity());
        collocationsInterator = new CollocationsInterator(getActivity());

        tvTitleWord.setText("Top collocations");
        // Initial load: empty query text, "top" mode, and the search type stored in Session.
        collocationsPresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
            @Override
            public void onSuccess(ArrayList<Collocations> result) {
                collocationsPresenter.ResultSearchWord(result);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Collocations> result) {

            }
        });

        return rootView;
    }

    /**
     * Binds the fragment's views and hooks the fragment into the activity's shared search field.
     */
    private void InitId()
    {
        rlWrapper =(RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        rlContent =(RelativeLayout) rootView.findViewById(R.id.rlContent);
        rlBoxSearch =(RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        rlResult =(RelativeLayout) rootView.findViewById(R.id.rlResult);
        tvTitleWord =(TextView) rootView.findViewById(R.id.tvTitleWord);
        rlHome =(RelativeLayout) rootView.findViewById(R.id.rlHome);
        webviewHome =(WebView) rootView.findViewById(R.id.webviewHome);
        progressBarHome =(ProgressBar) rootView.findViewById(R.id.progressBarHome);

        // After this, every edit in the shared field reaches afterTextChanged. Each recreated view
        // adds a fresh registration, which onDestroyView balances.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
        // requestFocus returns true only when the field actually took focus; only then is the soft
        // keyboard asked to show.
        if (MainTabActivity.instance.etValueSearch.requestFocus())
        {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Undoes InitId's listener, so a closed view stops following the shared search box.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {

    }

    /**
     * Chooses the mode from the field's length. For example, typing "ma" runs a "search" query for
     * "ma", and clearing the field back to "" switches to the "top" query and resets the title.
     * Each edit starts a new query.
     */
    @Override
    public void afterTextChanged(Editable s)
    {

        if (s.length()>0)
        {
            // The home panel is hidden while the user is searching.
            rlHome.setVisibility(View.GONE);
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            collocationsPresenter.SearchWord(s.toString(), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                @Override
                public void onSuccess(ArrayList<Collocations> result) {
                    collocationsPresenter.ResultSearchWord(result);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Collocations> result) {

                }
            });
        }
        else
        {
            // The home panel shows only when the stored home-screen setting equals "wordday"; any
            // other value hides it.
            if (Session.getScreenHome(getActivity()).equals("wordday"))
            {
                rlHome.setVisibility(View.VISIBLE);
            }
            else
            {
                rlHome.setVisibility(View.GONE);
            }

            // With no text there is nothing to clear, so the clear button in the activity is
            // hidden.
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top collocations");
            collocationsPresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
                @Override
                public void onSuccess(ArrayList<Collocations> result) {
                    collocationsPresenter.ResultSearchWord(result);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Collocations> result) {

                }
            });
        }

    }
    /**
     * Resets the adapter's filter to empty text. Before any non-empty result has built the
     * adapter, it does nothing.
     */
    public void CloseEditSearch()
    {
        if (searchCollocationsAdapter !=null)
            searchCollocationsAdapter.getFilter().filter("");
    }

    /**
     * Each call rebuilds the layout manager and the adapter from scratch. An empty list hides the
     * whole result area and shows "No results" instead.
     */
    @Override
    public void ResultSearchWord(final ArrayList<Collocations> listdata)
    {
        if (listdata.size()>0)
        {
            list = listdata;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(mLayoutManager);
            searchCollocationsAdapter = new SearchCollocationsAdapter(getActivity(), list, new SearchCollocationsAdapter.CollocationsAdapterListener() {
                @Override
                public void click_item(Collocations collocations, int pos)
                {
                    // The counter read from Session decides the path: 7 or more opens
                    // PremiumActivity, 6 or less opens the detail screen. The shown code does not
                    // change the counter.
                    if (Session.getLimitCollocations(getActivity())>6)
                    {
                        Intent intent = new Intent(getActivity(), PremiumActivity.class);
                        startActivity(intent);
                    }
                    else
                    {
                        // The item's id is stored as a recent search, with an empty first
                        // argument, before the detail screen opens.
                        collocationsInterator.SaveRecentSearchWord("",collocations.getId());
                        Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // Passes the full result list and the adapter position, nested under the
                        // extra key "COLLOCATIONS".
                        bundle.putSerializable("objects", listdata);
                        bundle.putInt("index", pos);
                        intent.putExtra("COLLOCATIONS", bundle);
                        startActivity(intent);
                    }
                }

                // The adapter reports how many items remain after filtering. Zero hides the list
                // and shows the no_result string centred horizontally; any other count restores
                // the list.
                @Override
                public void check_filter(int size)
                {
                    if (size==0)
                    {
                        recyclerList.setVisibility(View.GONE);
                        tvNotification.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvNotification.setText(getResources().getString(R.string.no_result));
                        tvNotification.setVisibility(View.VISIBLE);
                    }else
                    {
                        recyclerList.setVisibility(View.VISIBLE);
                        tvNotification.setVisibility(View.GONE);
                    }
                }

                @Override
                public void click_like(Collocations collocations, int pos)
                {

                }

                // This action only hides the keyboard of the shared search field.
                @Override
                public void click_phatam(Collocations collocations, int pos)
                {
                    Helper.hideKeyboard(getActivity(), MainTabActivity.instance.etValueSearch);
                }

            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(searchCollocationsAdapter);
        }
        else
        {
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }
}
