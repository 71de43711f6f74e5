/*
 * Presents the user's favourite words in a vertical list, loaded by WordInterator.GetListFavourite
 * with the value from Session.getLangSwitch. onCreateView inflates the layout, binds the views in
 * InitId and then starts the query. onSuccess either attaches a SearchWordAdapter or shows a "No
 * result" notice when nothing came back. A tap opens WordDetailActivity with the loaded list, the
 * tapped position and a "type" entry, without any premium check.
 */
package dictionary.ofamerican.english_premium.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.SearchWordAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.WordInterator;
import dictionary.ofamerican.english_premium.model.entity.Word;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentFavouriteWord extends Fragment {

    View rootView;
    SearchWordAdapter searchWordAdapter;
    ProgressBar progressBar;
    WordInterator wordInterator;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ArrayList<Word> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The same fragment_favourite_word layout is inflated by the culture and thesaurus
        // favourites, so its ids must match what InitId looks up.
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        // InitId reads from rootView, so it runs after the inflate. It also runs before the query,
        // because the callback relies on the bound views.
        InitId();
        wordInterator = new WordInterator(getActivity());
        wordInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Word>>() {
            @Override
            public void onSuccess(ArrayList<Word> data) {
                // The result size alone decides the branch. Five words show five rows, while zero
                // words show the notice and hide recyclerList.
                if (data.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    // Each successful load sets up a new layout manager and adapter on
                    // recyclerList.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(mLayoutManager);

                    searchWordAdapter = new SearchWordAdapter(getActivity(), data, new SearchWordAdapter.WordAdapterListener() {
                        @Override
                        public void click_item(Word item, int pos) {

                            Intent intent = new Intent(getActivity(), WordDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The bundle nested under "WORD" carries three entries: the whole list
                            // under "objects", the position under "index" and a "type" string. Any
                            // reader must use these same keys.
                            bundle.putSerializable("objects", data);
                            bundle.putInt("index",pos);
                            bundle.putString("type","");
                            intent.putExtra("WORD",bundle);
                            startActivity(intent);
                        }

                        @Override
                        public void click_phatam(Word item, int pos) {
                        }

                        @Override
                        public void click_like(Word item, int pos) {

                        }

                        @Override
                        public void check_filter(int length) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchWordAdapter);
                } else {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Word> data) {

            }
        });
        return rootView;
    }

    /**
     * Resolves the three views from rootView by id. The casts require the layout to declare them
     * with these types.
     */
    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }
}
