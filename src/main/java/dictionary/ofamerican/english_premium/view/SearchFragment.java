/*
 * Shows one pager tab of search results. newInstance packs the page number, the tab's Word and the
 * full word list into the arguments. onCreate unpacks them and keeps either the whole list (for
 * the "All matches" tab) or only the words whose type equals the tab word's type. onCreateView
 * lists those words in a RecyclerView and, on a tap, opens WordDetailActivity with the filtered
 * list and the tapped position.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.ads.Admob;
import dictionary.ofamerican.english_premium.model.AdsInterator;
import dictionary.ofamerican.english_premium.model.MainInterator;
import dictionary.ofamerican.english_premium.model.entity.Ads;
import dictionary.ofamerican.english_premium.model.entity.Word;

import java.util.ArrayList;

public class SearchFragment extends Fragment implements View.OnClickListener {
    private MainInterator mainInterator;

    public SearchFragment() {
    }

    public static final String ARG_PAGE = "ARG_PAGE";
    public static final String WORD = "WORD";
    public static final String LIST_WORD = "LIST_WORD";

    private int mPage;
    View view;
    Admob admob = null;
    Ads ads = null;
    AdsInterator adsInterator = null;

    RecyclerView recyclerList;
    RelativeLayout rlResult;

    SearchWordAdapter searchWordAdapter;
    ArrayList<Word> list = new ArrayList<Word>();
    ArrayList<Word> list_active = new ArrayList<Word>();

    /**
     * Values go into the arguments Bundle rather than fields, so the framework can rebuild the
     * fragment with the same page, word and list; Word must be Serializable for putSerializable to
     * accept it.
     */
    public static SearchFragment newInstance(int page, Word word, ArrayList<Word> list) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        args.putSerializable(WORD, word);
        args.putSerializable(LIST_WORD, list);
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Word word = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance, since all three values are read from the
        // arguments set there.
        mPage = getArguments().getInt(ARG_PAGE);
        word = (Word) getArguments().getSerializable(WORD);
        list = (ArrayList<Word>) getArguments().getSerializable(LIST_WORD);

        // For "All matches", list_active becomes the same list object as list, with no copy.
        // Otherwise it keeps matching entries in their original order: types [noun, verb, noun] on
        // a noun tab give the first and third words. The tab word's type must not be null.
        if (word.getType().equals("All matches")) {
            list_active = list;
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getType().equals(word.getType())) {
                    list_active.add(list.get(i));
                }
            }
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        admob = new Admob(getActivity());
        adsInterator = new AdsInterator(getActivity());
        ads = adsInterator.GetAds();
        mainInterator = new MainInterator(getActivity());

        InitId();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerList.setLayoutManager(linearLayoutManager);
        // The adapter and the click handler both use list_active, so a position reported by the
        // adapter indexes the same list that is sent to the detail screen.
        searchWordAdapter = new SearchWordAdapter(getActivity(), list_active, new SearchWordAdapter.WordAdapterListener() {
            @Override
            public void click_item(Word word, int pos) {
                // The detail screen gets the whole filtered list plus the index, packed in a
                // Bundle under the "WORD" extra, so it can move between neighbouring results; an
                // empty type string is passed as the type.
                Intent myIntent = new Intent(getActivity(), WordDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("objects", list_active);
                bundle.putInt("index", pos);
                bundle.putString("type", "");
                myIntent.putExtra("WORD", bundle);
                startActivity(myIntent);
            }

            @Override
            public void check_filter(int size) {

            }

            @Override
            public void click_like(Word item, int pos) {

            }

            @Override
            public void click_phatam(Word item, int pos) {

            }
        });
        recyclerList.setItemAnimator(new DefaultItemAnimator());
        recyclerList.setAdapter(searchWordAdapter);
        recyclerList.setVisibility(View.VISIBLE);

        return view;
    }

    /**
     * Looks views up through the inflated view, so it must run after inflate in onCreateView.
     */
    private void InitId() {
        rlResult = (RelativeLayout) view.findViewById(R.id.rlResult);
        recyclerList = (RecyclerView) view.findViewById(R.id.recyclerList);
    }

    @Override
    public void onClick(View view) {

    }
}
