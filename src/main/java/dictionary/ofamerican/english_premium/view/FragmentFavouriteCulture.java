/*
 * Lists the user's favourite culture entries, loaded by CultureInterator.GetListFavourite with the
 * value from Session.getLangSwitch. onCreateView inflates the layout, binds the views in InitId
 * and then issues the query. onSuccess shows a CultureAdapter list or a "No result" notice. A tap
 * opens CultureDetailActivity with the loaded list and the row position, with no premium check on
 * the way.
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
import dictionary.ofamerican.english_premium.adapter.CultureAdapter;
import dictionary.ofamerican.english_premium.model.CultureInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Culture;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentFavouriteCulture extends Fragment {

    View rootView;
    CultureAdapter cultureAdapter;
    ProgressBar progressBar;
    CultureInterator cultureInterator;
    public RecyclerView recyclerList;
    TextView tvNotification;
    ArrayList<Culture> list = new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // This reuses the fragment_favourite_word layout that the word and thesaurus favourites
        // also inflate, so that layout must contain every id InitId looks up.
        rootView = inflater.inflate(R.layout.fragment_favourite_word, null);
        // The lookup needs rootView, so it follows the inflate. It also comes before the query,
        // because the callback uses the views it binds.
        InitId();
        cultureInterator = new CultureInterator(getActivity());
        cultureInterator.GetListFavourite(Session.getLangSwitch(getActivity()), new LoadCallBackListenerOut<ArrayList<Culture>>() {
            @Override
            public void onSuccess(ArrayList<Culture> data) {
                // With 3 entries the list shows three rows and the notice is hidden; with 0 the
                // notice reads "No result" and recyclerList is gone.
                if (data.size() > 0){
                    tvNotification.setVisibility(View.GONE);
                    recyclerList.setVisibility(View.VISIBLE);
                    // Each successful load builds a new layout manager and adapter rather than
                    // updating an existing one.
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                    recyclerList.setLayoutManager(mLayoutManager);
                    cultureAdapter = new CultureAdapter(getActivity(), data, new CultureAdapter.CultureAdapterListener() {
                        @Override
                        public void click_item(Culture item, int pos) {
                            Intent intent = new Intent(getActivity(), CultureDetailActivity.class);
                            Bundle bundle = new Bundle();
                            // The bundle carries the entire loaded list plus the tapped index,
                            // nested under "CULTURE". A screen reading these extras must use the
                            // same three keys.
                            bundle.putSerializable("objects",data);
                            bundle.putInt("index",pos);
                            intent.putExtra("CULTURE",bundle);

                            startActivity(intent);

                        }

                        @Override
                        public void click_phatam(Culture item, int pos) {

                        }

                        @Override
                        public void click_like(Culture item, int pos) {

                        }

                        @Override
                        public void check_filter(int length) {

                        }
                    });
                    recyclerList.setItemAnimator(new DefaultItemAnimator());
                    recyclerList.setAdapter(cultureAdapter);
                }else {

                    tvNotification.setVisibility(View.VISIBLE);
                    tvNotification.setText("No result");
                    recyclerList.setVisibility(View.GONE);
                }
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Culture> data) {

            }
        });
        return rootView;
    }
    /**
     * Binds the views by id from rootView. The casts fail if the layout gives any id a different
     * view type.
     */
    private void InitId() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
    }
}
