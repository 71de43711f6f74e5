/*
 * Lists culture entries inside a tab of MainTabActivity, driven by that activity's shared search
 * field. On creation, and whenever the field becomes empty, it asks CulturePresenter for the "top"
 * list. Non-empty text runs a "search" query instead. Each callback hands its result to the
 * presenter's ResultSearchWord, and this fragment's ResultSearchWord builds a CultureAdapter or
 * shows "No results". The text-watcher registration lives from InitId to onDestroyView. Tapping an
 * entry opens CultureDetailActivity with the list and position.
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
import dictionary.ofamerican.english_premium.adapter.CultureAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.presenter.CulturePresenter;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentCulture extends Fragment implements TextWatcher, FragmentCultureView
{
    View rootView;
    RelativeLayout rlWrapper;
    RelativeLayout rlContent;
    RelativeLayout rlBoxSearch;
    RelativeLayout rlResult;
    ProgressBar progressBar;
    TextView tvTitleWord;
    public TextView tvNotification;
    public RecyclerView recyclerList;
    /**
     * Created in onCreateView after InitId; the searches below all go through it.
     */
    CulturePresenter culturePresenter = null;
    /**
     * Null until the first non-empty result; CloseEditSearch checks for this.
     */
    CultureAdapter cultureAdapter = null;
    /**
     * Replaced by each non-empty result; an empty result keeps the previous list.
     */
    ArrayList<Culture> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_culture,null);
        // Must run first, because the title text and the result handling use views bound there.
        InitId();
        culturePresenter = new CulturePresenter(this,getActivity());
        tvTitleWord.setText("Top culture");
        // Initial load: empty query text, "top" mode, and the search type stored in Session.
        culturePresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
            @Override
            public void onSuccess(ArrayList<Culture> result) {
                culturePresenter.ResultSearchWord(result);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Culture> result) {

            }
        });
        return rootView;
    }

    private void InitId()
    {
        rlWrapper =(RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        rlContent =(RelativeLayout) rootView.findViewById(R.id.rlContent);
        rlBoxSearch =(RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        rlResult =(RelativeLayout) rootView.findViewById(R.id.rlResult);
        tvTitleWord =(TextView) rootView.findViewById(R.id.tvTitleWord);

        // Depends on MainTabActivity.instance being set. Every edit of the shared field then
        // reaches afterTextChanged.
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);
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
     * Non-empty text, for example "ma", runs a "search" query for "ma" and shows the clear button.
     * Clearing the field runs the "top" query again and hides the clear button.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        if (s.length()>0)
        {
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
            tvTitleWord.setText("Results");
            culturePresenter.SearchWord(s.toString(), "search", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
                @Override
                public void onSuccess(ArrayList<Culture> result) {
                    culturePresenter.ResultSearchWord(result);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Culture> result) {

                }
            });
        }
        else
        {
            MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
            tvTitleWord.setText("Top culture");
            culturePresenter.SearchWord("", "top", Session.getSearchType(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
                @Override
                public void onSuccess(ArrayList<Culture> result) {
                    culturePresenter.ResultSearchWord(result);
                }

                @Override
                public void onErrorNoNetwork(ArrayList<Culture> result) {

                }
            });
        }
    }
    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first
    }
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Undoes InitId's listener, so a closed view stops following the shared search box.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }
    /**
     * Resets the adapter's filter to empty text. Before an adapter exists, it does nothing.
     */
    public void CloseEditSearch()
    {
        if (cultureAdapter !=null)
            cultureAdapter.getFilter().filter("");
    }

    /**
     * Each call rebuilds the layout manager and the adapter. An empty list hides the result area
     * and shows "No results".
     */
    @Override
    public void ResultSearchWord(final ArrayList<Culture> listdata)
    {
        if (listdata.size()>0)
        {
            list = listdata;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(mLayoutManager);
            cultureAdapter = new CultureAdapter(getActivity(), list, new CultureAdapter.CultureAdapterListener() {
                @Override
                public void click_item(Culture culture, int pos)
                {
                    Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // Passes the full result list and the tapped position, nested under the extra
                    // key "CULTURE".
                    bundle.putSerializable("objects", listdata);
                    bundle.putInt("index", pos);
                    intent.putExtra("CULTURE", bundle);
                    startActivity(intent);
                }

                // Filtering down to zero entries leaves the list and the notification text as they
                // were.
                @Override
                public void check_filter(int size)
                {

                }

                @Override
                public void click_like(Culture culture, int pos)
                {

                }

                @Override
                public void click_phatam(Culture culture, int pos)
                {

                }
            });

            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(cultureAdapter);
        }
        else
        {
            // The no-result state hides the result area and shows the notification text instead.
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }
}
