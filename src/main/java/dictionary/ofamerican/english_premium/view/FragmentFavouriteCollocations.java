/*
 * Shows the user's favourite collocations in a vertical list, loaded by
 * CollocationsInterator.GetListFavourite with the value Session.getLangSwitch returns.
 * onCreateView inflates the layout, binds the views through InitId and then starts the query. The
 * onSuccess callback either fills recyclerList with a SearchCollocationsAdapter or shows a "No
 * result" notice. Tapping a row first checks the session's collocation counter. At 10 or more it
 * opens PremiumActivity; below that it opens CollocationsDetailActivity with the whole list and
 * the tapped position.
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
import dictionary.ofamerican.english_premium.adapter.SearchCollocationsAdapter;
import dictionary.ofamerican.english_premium.model.CollocationsInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Collocations;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentFavouriteCollocations extends Fragment {

    View rootView;
    SearchCollocationsAdapter searchCollocationsAdapter = null;
    ProgressBar progressBar;
    public RecyclerView recyclerList;
    TextView tvNotification;
    CollocationsInterator collocationsInterator = null;
    String type = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_favourite_collocations, null);
        // InitId searches rootView, so it has to run after the inflate and before the query, whose
        // callback writes to tvNotification and recyclerList.
        InitId();
        collocationsInterator = new CollocationsInterator(getActivity());
        // The views change only inside onSuccess, so until the result arrives they keep whatever
        // state the inflated layout gives them.
        collocationsInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Collocations>>() {
            @Override
            public void onSuccess(final ArrayList<Collocations> list) {
                // Only the size decides the branch. A list of 4 shows four rows and hides the
                // notice, while a list of 0 never gets an adapter.
                if (list.size() > 0) {
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    // A fresh LinearLayoutManager and adapter are built on each successful load,
                    // replacing whatever recyclerList held before.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(mLayoutManager);
                    searchCollocationsAdapter = new SearchCollocationsAdapter(getActivity(), list, new SearchCollocationsAdapter.CollocationsAdapterListener() {
                        @Override
                        public void click_item(Collocations item, int pos) {

                            // Once the collocation limit is reached, open the premium screen instead of the details
                            if (Session.getLimitCollocations(getActivity()) >= 10){
                                // A counter value of 9 still opens the details, but at 10 or above
                                // every tap lands here and no details screen opens.
                                Intent intent = new Intent(getActivity(), PremiumActivity.class);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(getActivity(), CollocationsDetailActivity.class);
                                Bundle bundle = new Bundle();
                                // The full list, not just the tapped item, goes under "objects",
                                // and its position goes under "index". Both are wrapped in one
                                // bundle under "COLLOCATIONS", so whatever reads them must use
                                // these same keys.
                                bundle.putSerializable("objects", list);
                                bundle.putInt("index",pos);
                                intent.putExtra("COLLOCATIONS", bundle);
                                startActivity(intent);
                            }

                        }

                        @Override
                        public void click_phatam(Collocations item, int pos) {

                        }

                        @Override
                        public void click_like(Collocations item, int pos) {

                        }

                        @Override
                        public void check_filter(int length) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(searchCollocationsAdapter);


                } else {
                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Collocations> data) {

            }
        });
        return rootView;
    }

    /**
     * Looks up the three views by id in rootView. The casts assume the layout holds these ids with
     * matching view types.
     */
    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }
}
