/*
 * Lists all topics in a tab of MainTabActivity and narrows them as the user types in that
 * activity's shared search box. onCreateView binds the views, registers the fragment as a
 * TextWatcher, and loads every topic once through TopicInterator; the adapter is built only in the
 * success callback. Typing does not reload: afterTextChanged passes the text to the adapter's
 * filter, and the adapter reports an empty match through filter_empty. onDestroyView removes the
 * watcher.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.adapter.TopicAdaper;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.TopicInterator;
import dictionary.ofamerican.english_premium.model.entity.Topic;
import dictionary.ofamerican.english_premium.utils.Session;

import java.util.ArrayList;

public class FragmentTopic extends Fragment implements TextWatcher{
    View rootView;
    RelativeLayout rlWrapper, rlContent;
    RecyclerView recyclerList;
    TextView tvNotification;
    TopicInterator topicInterator = null;
    TopicAdaper topicAdaper = null;
    ArrayList<Topic> list = new ArrayList<Topic>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_topic,null);
        InitId();
        topicInterator = new TopicInterator(getActivity());
        // The layout manager is set once here, before the load, because the adapter only arrives
        // later in the callback.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerList.setLayoutManager(mLayoutManager);
        // onErrorNoNetwork does nothing, so without a successful reply no adapter is set and the
        // list stays empty.
        topicInterator.GetListAllTopic(new LoadCallBackListenerOut<ArrayList<Topic>>() {
            @Override
            public void onSuccess(final ArrayList<Topic> list) {
                topicAdaper = new TopicAdaper(getActivity(), list, new TopicAdaper.TopicAdapterListener() {
                    @Override
                    public void click_item(Topic topic, int index) {
                        // A non-empty value from Session.getFirstLoadPackage sends every tap to
                        // RedirectStoreActivity instead. Only an empty value opens the tapped
                        // topic with its index.
                        String pack = Session.getFirstLoadPackage(getActivity());
                        if(!pack.equals("")){
                            Intent intent = new Intent(getActivity(), RedirectStoreActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), Topic2Activity.class);
                            intent.putExtra("TOPIC", topic);
                            intent.putExtra("INDEX", index);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void filter_empty(String param) {
                        tvNotification.setText("No suggestions for \"" + param+ "\"");
                        tvNotification.setVisibility(View.VISIBLE);
                    }
                });
                recyclerList.setItemAnimator(new DefaultItemAnimator());
                recyclerList.setAdapter(topicAdaper);
            }

            @Override
            public void onErrorNoNetwork(ArrayList<Topic> list) {

            }
        });
        return rootView;
    }
    private void InitId() {
        recyclerList = (RecyclerView) rootView.findViewById(R.id.recyclerList);
        tvNotification = (TextView) rootView.findViewById(R.id.tvNotification);
        // Starts hidden; only filter_empty shows it.
        tvNotification.setVisibility(View.GONE);
        MainTabActivity.instance.etValueSearch.addTextChangedListener(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes InitId's listener, so a closed view stops following the shared search box.
        MainTabActivity.instance.etValueSearch.removeTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hides any earlier no-suggestions message before filtering, so it reappears only if this
        // filter also matches nothing through filter_empty.
        tvNotification.setVisibility(View.GONE);
        topicAdaper.getFilter().filter(s);
        // The close icon on the activity's search bar is visible only while the box holds text.
        if(s.length() > 0) MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.VISIBLE);
        else MainTabActivity.instance.ivCloseEditSearch.setVisibility(View.GONE);
    }
}
