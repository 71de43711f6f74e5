package dictionary.ofamerican.english_premium.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.ThesaurusAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.ThesaurusInterator;
import dictionary.ofamerican.english_premium.model.entity.Thesaurus;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

/**
 * Favourite thesaurus entries for the current language switch, using the shared favourite word
 * layout.
 */
public class FragmentFavouriteThesaurus extends Fragment {
    View rootView;
    ThesaurusAdapter thesaurusAdapter;
    ProgressBar progressBar;
    ThesaurusInterator thesaurusInterator;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ArrayList<Thesaurus> list = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        InitId();
        thesaurusInterator = new ThesaurusInterator(getActivity());
        // Favourites are requested only when the view is created, keyed by the language switch at
        // that moment.
        thesaurusInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Thesaurus>>() {
            @Override
            public void onSuccess(ArrayList<Thesaurus> data) {
                // Only an empty result changes the views: the notice appears with "No result" and
                // the list is hidden.
                if (data.size() <= 0) {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            // With no network, the views keep the state the layout gives them.
            @Override
            public void onErrorNoNetwork(ArrayList<Thesaurus> data) {

            }
        });
        return rootView;
    }

    /**
     * Must run after rootView is inflated and before the load callback touches these views.
     */
    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }
}
