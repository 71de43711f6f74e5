/*
 * Displays the user's favourite thesaurus entries, fetched by ThesaurusInterator.GetListFavourite
 * with the value from Session.getLangSwitch. onCreateView inflates the layout, binds the views
 * through InitId and then starts the query. Its onSuccess callback either shows the "No result"
 * notice or fills recyclerList through a ThesaurusAdapter2. The ThesaurusAdapter2 listener
 * overrides only a click callback, and that callback opens ThesaurusDetailActivity with a left
 * slide transition.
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
import dictionary.ofamerican.english_premium.adapter.ThesaurusAdapter2;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.ThesaurusInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentFavouriteThesaurus extends Fragment {
    View rootView;
    ThesaurusAdapter2 thesaurusAdapter;
    ProgressBar progressBar;
    ThesaurusInterator thesaurusInterator;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ArrayList<Thesaurus> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This is the same fragment_favourite_word layout used by the word and culture favourites,
        // so it must provide the three ids InitId reads.
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        // The view lookups depend on rootView and must finish before the query, since onSuccess
        // touches tvNotification and recyclerList.
        InitId();
        thesaurusInterator = new ThesaurusInterator(getActivity());
        thesaurusInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> data) {
                // An empty result shows the notice with "No result" and hides the list; otherwise
                // the list is shown and the notice hidden.
                if (data.size() <= 0) {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                } else {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    // Every successful load creates a new layout manager and adapter and attaches
                    // them to recyclerList.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(mLayoutManager);
                    thesaurusAdapter = new ThesaurusAdapter2(getActivity(), data, new ThesaurusAdapter2.ThesaurusAdapter2Listener() {
                        @Override
                        public void click_item(Thesaurus thesaurus, int position) {
                            // The whole list and the tapped position go under "THESAURUS", as the
                            // Thesaurus tab sends them.
                            Intent intent = new Intent(getActivity(), ThesaurusDetailActivity.class);
                            Bundle b = new Bundle();
                            b.putSerializable("objects", data);
                            b.putInt("index", position);
                            intent.putExtra("THESAURUS", b);
                            startActivity(intent);
                            // overridePendingTransition takes effect for the activity launch just
                            // made, so it has to follow startActivity directly. The two slide
                            // animations replace the default transition.
                            getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(thesaurusAdapter);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> data) {

            }
        });
        return rootView;
    }

    /**
     * Finds the three views by id inside rootView. The casts assume the layout declares them with
     * these types.
     */
    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }
}
