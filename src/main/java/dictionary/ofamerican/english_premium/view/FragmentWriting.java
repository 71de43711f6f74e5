/*
 * Shows a list of writings fetched once when the view is created, with no search box wiring.
 * onCreateView binds the views, builds a WritingPresenter around this fragment and asks it to
 * search with an empty query. A successful load goes to the presenter's ResultSearchWord, and the
 * fragment's own ResultSearchWord fills the list or shows a no-results message. Tapping an item
 * opens WritingDetailActivity for that writing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.WritingAdapter;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.entity.Writing;
import dictionary.ofamerican.english_premium.presenter.WritingPresenter;

import java.util.ArrayList;

public class FragmentWriting extends Fragment implements FragmentWritingView {
    View rootView;
    RelativeLayout rlWrapper, rlContent, rlBoxSearch;
    public TextView tvNotification;
    public RecyclerView recyclerList;
    RelativeLayout rlResult;
    ProgressBar progressBar;
    WritingPresenter writingPresenter = null;
    WritingAdapter writingAdapter = null;
    ArrayList<Writing> list = new ArrayList<Writing>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_writing,null);
        InitId();
        writingPresenter = new WritingPresenter(this, getActivity());
        // The empty query requests the default list. A no-network reply is ignored, so the list
        // area stays as inflated.
        writingPresenter.SearchWord("", new LoadCallBackListenerOut<ArrayList<Writing>>() {
            @Override
            public void onSuccess(ArrayList<Writing> list) {
                writingPresenter.ResultSearchWord(list);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Writing> list) {

            }
        });
        return rootView;
    }
    /**
     * Binds the views from rootView, so it must run after the inflate in onCreateView.
     */
    private void InitId() {
        rlWrapper = (RelativeLayout) rootView.findViewById(R.id.rlWrapper);
        rlContent = (RelativeLayout) rootView.findViewById(R.id.rlContent);
        rlBoxSearch = (RelativeLayout) rootView.findViewById(R.id.rlBoxSearch);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        rlResult = (RelativeLayout) rootView.findViewById(R.id.rlResult);
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void ResultSearchWord(ArrayList<Writing> list) {
        // A non-empty list replaces the field, the layout manager and the adapter. An empty list
        // keeps the earlier ones and only hides them behind "No results".
        if(list.size() > 0){
            this.list = list;
            rlResult.setVisibility(View.VISIBLE);
            recyclerList.setVisibility(View.VISIBLE);
            tvNotification.setVisibility(View.GONE);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerList.setLayoutManager(mLayoutManager);
            writingAdapter = new WritingAdapter(getActivity(), this.list, new WritingAdapter.WritingAdapterListener() {
                @Override
                public void click_item(Writing writing, int index) {
                    Intent intent = new Intent(getActivity(), WritingDetailActivity.class);
                    // Only the tapped writing is passed, under the key WRITING; the detail screen
                    // gets no list or position.
                    intent.putExtra("WRITING", writing);
                    startActivity(intent);
                    // The slide animation is set right after startActivity so that it applies to
                    // this transition.
                    getActivity().overridePendingTransition(R.anim.slide_show_left, R.anim.slide_hide_left);
                }
            });
            recyclerList.setItemAnimator(new DefaultItemAnimator());
            recyclerList.setAdapter(writingAdapter);
        }else{
            rlResult.setVisibility(View.GONE);
            recyclerList.setVisibility(View.GONE);
            tvNotification.setVisibility(View.VISIBLE);
            tvNotification.setText("No results");
        }
    }
}
